/*
 * Stand-in for the Wearable Data Layer's PutDataMapRequest (Google Play services, not available
 * here): a DataMap being filled for the data item at a path.
 */
package com.google.android.gms.wearable;

public class PutDataMapRequest {
  private final String path;
  private final DataMap dataMap = new DataMap();

  private PutDataMapRequest(String path) {
    this.path = path;
  }

  public static PutDataMapRequest create(String path) {
    return new PutDataMapRequest(path);
  }

  public DataMap getDataMap() {
    return dataMap;
  }

  public PutDataRequest asPutDataRequest() {
    return new PutDataRequest(path, dataMap.copy());
  }

  /** Urgent items are sent at once; the stand-in sends every put at once. */
  public PutDataMapRequest setUrgent() {
    return this;
  }
}
