/*
 * Feeds a RecyclerView from WatchFaceUtility.listFavImages: each row is a circular or rounded
 * image view, circular when the watch face value is 1, and Glide loads the image for its position
 * as a bitmap. Taps on a row's image report the view and layout position to a
 * RecyclerViewInterface.
 */
package com.galrora.watchface.selfie;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.github.siyamed.shapeimageview.RoundedImageView;

public class RecyclerImageAdapter extends RecyclerView.Adapter<RecyclerImageAdapter.ViewHolder> {

  private Context context;

  /**
   * Static, so the newest adapter's listener receives taps from every holder of every instance.
   */
  private static RecyclerViewInterface recyclerViewInterface;

  private int mWatchFace = 0;

  public RecyclerImageAdapter(Context context, int watchFace, RecyclerViewInterface recyclerViewInterface, int section) {
    this.context = context;
    this.mWatchFace = watchFace;
    RecyclerImageAdapter.recyclerViewInterface = recyclerViewInterface;
  }

  /**
   * The layout for each shape must contain the id ViewHolder looks up for that shape, or
   * findViewById returns null.
   */
  @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    if (mWatchFace == 1) {
      View vc = LayoutInflater.from(context).inflate(R.layout.recycler_layout_circlular, viewGroup, false);
      return new ViewHolder(vc);
    } else {
      View vr = LayoutInflater.from(context).inflate(R.layout.recycler_layout_rounded, viewGroup, false);
      return new ViewHolder(vr);
    }
  }

  @Override public void onBindViewHolder(final ViewHolder viewHolder, int position) {
    // A recycled holder's earlier load is cleared, so it cannot land after this one.
    if (viewHolder.target != null) {
      Glide.clear(viewHolder.target);
    }
    if (mWatchFace == 1) {
      // Sets the bitmap on the holder's view when ready, showing the dark placeholder meanwhile;
      // the target is stored on the holder so the next bind can clear it.
      viewHolder.target = Glide.with(context).load(WatchFaceUtility.getImageFromList(position, context)).asBitmap()
          .placeholder(R.drawable.image_dark).into(new SimpleTarget<Bitmap>(320, 320) {
        @Override public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
          viewHolder.circularImageView.setImageBitmap(bitmap);
        }
      });
    } else {
      viewHolder.target = Glide.with(context).load(WatchFaceUtility.getImageFromList(position, context)).asBitmap()
          .placeholder(R.drawable.image_dark).into(new SimpleTarget<Bitmap>(320, 3209) {
        @Override public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
          viewHolder.roundedImageView.setImageBitmap(bitmap);
        }
      });
    }
  }

  /**
   * Read from the static list on every call, so it follows the list's current size.
   */
  @Override public int getItemCount() {
    return WatchFaceUtility.listFavImages.size();
  }

  /**
   * Inner, not static, so it can read mWatchFace; only the view for the chosen shape is found and
   * given a click listener, and the other field stays null.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    private CircularImageView circularImageView = null;
    private RoundedImageView roundedImageView = null;
    private SimpleTarget<Bitmap> target = null;
    public ViewHolder(View view) {
      super(view);
      if (mWatchFace == 1) {
        circularImageView = view.findViewById(R.id.watchface_img_cicular);
        circularImageView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            // getLayoutPosition is the position as currently laid out, which can lag the adapter
            // position while updates are pending.
            recyclerViewInterface.recyclerViewListClicked(view, getLayoutPosition());
          }
        });
      } else {
        roundedImageView = view.findViewById(R.id.watchface_img_rounded);
        roundedImageView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            recyclerViewInterface.recyclerViewListClicked(view, getLayoutPosition());
          }
        });
      }
    }
  }
}
