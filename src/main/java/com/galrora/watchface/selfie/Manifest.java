/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.galrora.watchface.selfie;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.galrora.watchface.selfie.permission.C2D_MESSAGE";
  }
}
