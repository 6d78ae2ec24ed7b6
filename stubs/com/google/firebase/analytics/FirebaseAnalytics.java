/*
 * Stand-in for Firebase Analytics (not served here): logEvent writes the event and its bundle
 * to the log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
  private static FirebaseAnalytics instance;

  public static class Param {
    public static final String ITEM_ID = "item_id";
    public static final String ITEM_NAME = "item_name";
    public static final String CONTENT_TYPE = "content_type";
  }

  public static class Event {
    public static final String SELECT_CONTENT = "select_content";
  }

  private FirebaseAnalytics() {
  }

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
    }
    return instance;
  }

  /**
   * Only logs the event, which Firebase would send; a null bundle throws here, unlike in Firebase.
   */
  public void logEvent(String name, Bundle params) {
    StringBuilder text = new StringBuilder(name);
    for (String key : params.keySet()) {
      text.append(' ').append(key).append('=').append(params.get(key));
    }
    Log.i("FirebaseAnalytics", text.toString());
  }
}
