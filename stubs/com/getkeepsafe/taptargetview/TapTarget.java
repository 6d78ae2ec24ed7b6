/*
 * Stand-in for TapTargetView's TapTarget (only AndroidX builds are served): the view to point at
 * and its texts.
 */
package com.getkeepsafe.taptargetview;

import android.view.View;

public class TapTarget {
  private TapTarget() {
  }

  public static TapTarget forView(View view, String title, String description) {
    return new TapTarget();
  }
}
