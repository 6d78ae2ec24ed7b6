/*
 * Wraps one Wearable-enabled GoogleApiClient with connect helpers and overloads that each put one
 * value into the data item at /watch_face_config/selfie. The constructor only builds the client; a
 * caller must connect it, asynchronously or by blocking, before sending, and call stopClient when
 * done. Once connected it requests the item at the peer's wear URI, though the result callback is
 * empty. Every send marks its request urgent and logs any exception instead of throwing it.
 */
package com.galrora.watchface.selfie;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

class ConnectToWear implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    ResultCallback<DataApi.DataItemResult> {

  private GoogleApiClient mGoogleApiClient;
  private String mPeerId;

  public ConnectToWear(Context context, String mPeerId) {
    this.mPeerId = mPeerId;
    try {
      mGoogleApiClient = new GoogleApiClient.Builder(context)
          .addConnectionCallbacks(this)
          .addOnConnectionFailedListener(this)
          .addApi(Wearable.API)
          .build();
    } catch (Exception e) {
      Log.e("WATCHFACE1000", e.getMessage());
    }
  }

  public void connectToGoogleApiClient() {
    // Returns at once; onConnected runs later if the connection succeeds.
    mGoogleApiClient.connect();
  }

  public void reconnectToGoogleApiClient() {
    // Drops the current connection and starts a new asynchronous attempt.
    mGoogleApiClient.reconnect();
  }

  public void blockingConnectGoogleApiClient() {
    mGoogleApiClient.blockingConnect();
  }

  /**
   * timeOut is in milliseconds: 5000 waits at most five seconds before returning, connected or
   * not.
   */
  public void blockingConnectGoogleApiClient(int timeOut) {
    mGoogleApiClient.blockingConnect(timeOut, TimeUnit.MILLISECONDS);
  }

  public boolean isConnected() {
    return mGoogleApiClient.isConnected();
  }

  @Override public void onConnected(@Nullable Bundle bundle) {
    Uri uri = new Uri.Builder()
        .scheme("wear")
        .path("/watch_face_config/selfie")
        .authority(mPeerId)
        .build();

    Wearable.DataApi.getDataItem(mGoogleApiClient, uri).setResultCallback(this);
  }

  @Override public void onConnectionSuspended(int i) {

  }

  @Override public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

  }

  @Override public void onResult(@NonNull DataApi.DataItemResult dataItemResult) {

  }

  /**
   * Wraps the bitmap in an Asset under WATCH_IMAGE. Unlike the other overloads it returns the
   * pending put, or null if a step threw, so callers can wait on it.
   */
  public PendingResult<DataApi.DataItemResult> sendDataToWear(Bitmap bmp) {
    PendingResult<DataApi.DataItemResult> pendingResult = null;
    try {

      Asset asset = WatchFaceUtility.createAssetFromBitmap(bmp);
      final PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/watch_face_config/selfie");
      putDataMapReq.getDataMap().putAsset("WATCH_IMAGE", asset);
      putDataMapReq.setUrgent();
      PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
      pendingResult = Wearable.DataApi.putDataItem(mGoogleApiClient, putDataReq);
    } catch (Exception e) {
      Log.e("WATCHFACE1000", e.getMessage());
    }
    return pendingResult;
  }

  /**
   * Writes the flag under the fixed WATCH_TYPE key rather than a caller-chosen one.
   */
  public void sendDataToWear(boolean bool) {
    try {
      final PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/watch_face_config/selfie");
      putDataMapReq.getDataMap().putBoolean("WATCH_TYPE", bool);
      putDataMapReq.setUrgent();
      PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
      Wearable.DataApi.putDataItem(mGoogleApiClient, putDataReq);
    } catch (Exception e) {
      Log.e("WATCHFACE1000", e.getMessage());
    }
  }

  /**
   * The key is chosen by the caller; like every send here it needs a connected client and only
   * logs a failure.
   */
  public void sendDataToWear(String strKey, boolean bool) {
    try {
      final PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/watch_face_config/selfie");
      putDataMapReq.getDataMap().putBoolean(strKey, bool);
      putDataMapReq.setUrgent();
      PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
      Wearable.DataApi.putDataItem(mGoogleApiClient, putDataReq);
    } catch (Exception e) {
      Log.e("WATCHFACE1000", e.getMessage());
    }
  }

  /**
   * Writes the value under the fixed DIGITALTEXT_DIRECTION key.
   */
  public void sendDataToWear(String direction) {
    try {
      final PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/watch_face_config/selfie");
      putDataMapReq.getDataMap().putString("DIGITALTEXT_DIRECTION", direction);
      putDataMapReq.setUrgent();
      PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
      Wearable.DataApi.putDataItem(mGoogleApiClient, putDataReq);
    } catch (Exception e) {
      Log.e("WATCHFACE1000", e.getMessage());
    }
  }

  /**
   * Same pattern for an int value under the caller's key.
   */
  public void sendDataToWear(String strKey, int intVal) {
    try {
      final PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/watch_face_config/selfie");
      putDataMapReq.getDataMap().putInt(strKey, intVal);
      putDataMapReq.setUrgent();
      PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
      Wearable.DataApi.putDataItem(mGoogleApiClient, putDataReq);
    } catch (Exception e) {
      Log.e("WATCHFACE1000", e.getMessage());
    }
  }

  public void sendDataToWear(String strKey, String strValue) {
    try {
      final PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/watch_face_config/selfie");
      putDataMapReq.getDataMap().putString(strKey, strValue);
      putDataMapReq.setUrgent();
      PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
      Wearable.DataApi.putDataItem(mGoogleApiClient, putDataReq);
    } catch (Exception e) {
      Log.e("WATCHFACE1000", e.getMessage());
    }
  }

  /**
   * Disconnects only when the client exists and is connected, so it can be called more than once.
   */
  public void stopClient() {
    if (mGoogleApiClient != null) {
      if (mGoogleApiClient.isConnected()) {
        mGoogleApiClient.disconnect();
      }
    }
  }
}
