/*
 * Stand-in for Adobe's image editor intent builder (not served here). build() gives an explicit
 * intent to the stand-in ImageEditorActivity carrying the source image and the crop ratios;
 * createCdsInitIntent gives an explicit intent to the stand-in ImageEditorService.
 */
package com.adobe.creativesdk.aviary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class AdobeImageIntent {
  public static final String EXTRA_OUTPUT_URI = "extra-output-uri";
  static final String EXTRA_CROP_RATIOS = "crop-ratios";
  static final String EXTRA_CROP_SELECTED = "crop-selected";

  private AdobeImageIntent() {
  }

  public static Intent createCdsInitIntent(Context context, String name) {
    return new Intent(context, ImageEditorService.class);
  }

  /** Crop ratios, written "width:height", that the editor must apply. */
  public static class ForceCrop {
    private final String[] ratios;
    private final int selectedIndex;

    private ForceCrop(String[] ratios, int selectedIndex) {
      this.ratios = ratios;
      this.selectedIndex = selectedIndex;
    }

    public static class Builder {
      private final List<String> ratios = new ArrayList<>();
      private int selectedIndex;

      public Builder addCropRatio(String label, String ratio) {
        ratios.add(ratio);
        return this;
      }

      public Builder withSelectedIndex(int index) {
        selectedIndex = index;
        return this;
      }

      /** Whether the user may swap width and height; the stand-in editor has no user. */
      public Builder canInvert(boolean invert) {
        return this;
      }

      public ForceCrop build() {
        return new ForceCrop(ratios.toArray(new String[0]), selectedIndex);
      }
    }
  }

  public static class Builder {
    private final Intent intent;

    public Builder(Context context) {
      intent = new Intent(context, ImageEditorActivity.class);
    }

    public Builder setData(Uri uri) {
      intent.setData(uri);
      return this;
    }

    public Builder forceCrop(ForceCrop crop) {
      intent.putExtra(EXTRA_CROP_RATIOS, crop.ratios);
      intent.putExtra(EXTRA_CROP_SELECTED, crop.selectedIndex);
      return this;
    }

    public Intent build() {
      return intent;
    }
  }
}
