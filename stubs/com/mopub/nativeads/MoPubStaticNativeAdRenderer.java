/*
 * Stand-in for MoPub's static native ad renderer (an ad service, not rebuilt here).
 */
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {
  public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
  }
}
