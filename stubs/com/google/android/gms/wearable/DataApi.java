/*
 * Stand-in for the Wearable Data Layer's DataApi (Google Play services, not available here) and
 * for the watch behind it. A put reaches the watch when its client is connected, or waits on the
 * client until it connects. A put that is not urgent may wait up to 30 minutes on a phone; here it
 * waits for the next urgent put and reaches the watch just before it. The watch keeps the data item
 * at each path, replaced whole by every put, and every put in the order it arrived.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataApi {

  public static class DataItemResult {
    private final DataMap dataMap;

    DataItemResult(DataMap dataMap) {
      this.dataMap = dataMap;
    }

    /** The item's values, or null when the watch has no item at that path. */
    public DataMap getDataMap() {
      return dataMap;
    }
  }

  private final Map<String, DataMap> items = new HashMap<>();
  private final List<DataMap> puts = Collections.synchronizedList(new ArrayList<DataMap>());
  private final List<PutDataRequest> delayed = new ArrayList<>();

  DataApi() {
  }

  public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, final Uri uri) {
    final PendingResult<DataItemResult> pending = new PendingResult<>();
    client.runWhenConnected(new Runnable() {
      @Override public void run() {
        synchronized (items) {
          pending.setResult(new DataItemResult(items.get(uri.getPath())));
        }
      }
    });
    return pending;
  }

  public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, final PutDataRequest request) {
    final PendingResult<DataItemResult> pending = new PendingResult<>();
    client.runWhenConnected(new Runnable() {
      @Override public void run() {
        synchronized (items) {
          delayed.add(request);
          if (!request.urgent) {
            return;
          }
          for (PutDataRequest put : delayed) {
            items.put(put.path, put.dataMap);
            puts.add(put.dataMap);
          }
          delayed.clear();
        }
        pending.setResult(new DataItemResult(request.dataMap));
      }
    });
    return pending;
  }

  /** Every put that reached the watch, oldest first. */
  public List<DataMap> getPuts() {
    return puts;
  }
}
