/*
 * Stand-in for the Adobe editor's preparation service (not served here): the stand-in editor
 * has nothing to prepare, so the service stops at once.
 */
package com.adobe.creativesdk.aviary;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ImageEditorService extends Service {
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }
}
