/*
 * Stand-in for TapTargetView (only AndroidX builds are served): a plain stand-in that shows
 * nothing.
 */
package com.getkeepsafe.taptargetview;

import android.app.Activity;

public class TapTargetView {
  private TapTargetView() {
  }

  public static class Listener {
    public void onTargetClick(TapTargetView view) {
    }
  }

  public static TapTargetView showFor(Activity activity, TapTarget target, Listener listener) {
    return new TapTargetView();
  }
}
