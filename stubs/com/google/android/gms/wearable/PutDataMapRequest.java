/*
 * Stand-in for the Wearable Data Layer's PutDataMapRequest (Google Play services, not available
 * here): a DataMap being filled for the data item at a path.
 */
package com.google.android.gms.wearable;

public class PutDataMapRequest {
  private final String path;
  private final DataMap dataMap = new DataMap();
  private boolean urgent;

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
    return new PutDataRequest(path, dataMap.copy(), urgent);
  }

  /** Flags the requests made after this call as urgent; a request made before keeps its flag. */
  public PutDataMapRequest setUrgent() {
    urgent = true;
    return this;
  }
}
