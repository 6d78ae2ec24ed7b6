/*
 * Stand-in for the Wearable Data Layer's DataMap (Google Play services, not available here):
 * the keyed values of one data item.
 */
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class DataMap {
  private final Map<String, Object> values = new HashMap<>();

  public void putAsset(String key, Asset value) {
    values.put(key, value);
  }

  public void putBoolean(String key, boolean value) {
    values.put(key, value);
  }

  public void putInt(String key, int value) {
    values.put(key, value);
  }

  public void putString(String key, String value) {
    values.put(key, value);
  }

  /** The value under the key, or null. */
  public Object get(String key) {
    return values.get(key);
  }

  DataMap copy() {
    DataMap copy = new DataMap();
    copy.values.putAll(values);
    return copy;
  }
}
