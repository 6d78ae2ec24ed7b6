/*
 * Stand-in for the Wearable Data Layer's Asset (Google Play services, not available here): a
 * blob sent to the watch. It keeps its bytes.
 */
package com.google.android.gms.wearable;

public class Asset {
  private final byte[] data;

  private Asset(byte[] data) {
    this.data = data;
  }

  public static Asset createFromBytes(byte[] data) {
    return new Asset(data.clone());
  }

  public byte[] getData() {
    return data;
  }
}
