/*
 * Stand-in for the Wearable Data Layer's PutDataRequest (Google Play services, not available
 * here): the path and the values of one put, and whether it is urgent, as they were when the
 * request was made.
 */
package com.google.android.gms.wearable;

public class PutDataRequest {
  final String path;
  final DataMap dataMap;
  final boolean urgent;

  PutDataRequest(String path, DataMap dataMap, boolean urgent) {
    this.path = path;
    this.dataMap = dataMap;
    this.urgent = urgent;
  }
}
