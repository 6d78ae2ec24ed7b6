/*
 * Stand-in for Google Play services' Wearable entry point (not available here). DataApi is the
 * one watch this process talks to.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
  public static final Api API = new Api();
  public static final DataApi DataApi = new DataApi();

  private Wearable() {
  }
}
