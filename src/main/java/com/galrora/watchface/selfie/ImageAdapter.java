/*
 * Grid adapter whose item count comes from WatchFaceUtility for the given section and whose cells
 * are shaped image views, circular when the watch face value is 1 and rounded otherwise. getView
 * styles new cells and reuses a passed view when there is one; it sets no image.
 */
package com.galrora.watchface.selfie;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.github.siyamed.shapeimageview.ShaderImageView;

class ImageAdapter extends BaseAdapter {
  private final Context mContext;
  /**
   * 1 selects circular cells; any other value selects rounded ones.
   */
  private final int mInt_watchFace;
  private int mSection = 0;

  public ImageAdapter(Context c, int int_watchFace, int section) {
    mContext = c;
    mInt_watchFace = int_watchFace;
    mSection = section;

  }

  @Override public int getCount() {
    return WatchFaceUtility.getArrayLengthBasedOnSection(mSection);
  }

  @Override public Object getItem(int position) {
    return null;
  }

  @Override public long getItemId(int position) {
    return 0;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    CircularImageView circularImageView = null;

    ShaderImageView shaderImageView = null;

    RoundedImageView roundedImageView = null;

    if (mInt_watchFace == 1) {

      circularImageView = new CircularImageView(mContext);
      shaderImageView = circularImageView;
    } else {
      roundedImageView = new RoundedImageView(mContext);
    }
    // Only new views get the 290 by 290 size, centre crop, white 2-pixel border and 8-pixel
    // padding; a given convertView is cast to the current shape's type and returned as it is, so
    // it must have been made with the same shape value.
    if (convertView == null) {

      if (mInt_watchFace == 1) {
        circularImageView.setLayoutParams(new AbsListView.LayoutParams(290, 290));
        circularImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        circularImageView.setBorderColor(Color.WHITE);
        circularImageView.setBorderWidth(2);
        circularImageView.setPadding(8, 8, 8, 8);
      } else {
        roundedImageView.setLayoutParams(new AbsListView.LayoutParams(290, 290));
        roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        roundedImageView.setBorderColor(Color.WHITE);
        roundedImageView.setBorderWidth(2);
        roundedImageView.setPadding(8, 8, 8, 8);
      }
    } else {
      if (mInt_watchFace == 1) {
        shaderImageView = (CircularImageView) convertView;
      } else {
        roundedImageView = (RoundedImageView) convertView;
      }
    }

    if (mInt_watchFace == 1) {
      return shaderImageView;
    } else {
      return roundedImageView;
    }
  }
}
