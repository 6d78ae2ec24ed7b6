/*
 * Stand-in for Google Play services' GoogleApiClient (not available here: the real client talks
 * over IPC to Google Play services, which relays to a paired watch). connect, reconnect and
 * blockingConnect connect at once and call onConnected. Calls made before the client is
 * connected wait on it and are carried out, in order, when it connects, as the Data Layer
 * queues them.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GoogleApiClient {

  public interface ConnectionCallbacks {
    void onConnected(Bundle bundle);

    void onConnectionSuspended(int cause);
  }

  public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
  }

  public static class Builder {
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

    public Builder(Context context) {
    }

    public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
      callbacks.add(callback);
      return this;
    }

    public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
      return this;
    }

    public Builder addApi(Api api) {
      return this;
    }

    public GoogleApiClient build() {
      return new GoogleApiClient(callbacks);
    }
  }

  private final List<ConnectionCallbacks> callbacks;
  private final List<Runnable> waiting = new ArrayList<>();
  private boolean connected;

  private GoogleApiClient(List<ConnectionCallbacks> callbacks) {
    this.callbacks = new ArrayList<>(callbacks);
  }

  public void connect() {
    List<Runnable> queued;
    synchronized (this) {
      if (connected) {
        return;
      }
      connected = true;
      queued = new ArrayList<>(waiting);
      waiting.clear();
    }
    for (Runnable call : queued) {
      call.run();
    }
    for (ConnectionCallbacks callback : callbacks) {
      callback.onConnected(null);
    }
  }

  public void reconnect() {
    disconnect();
    connect();
  }

  public void blockingConnect() {
    connect();
  }

  public void blockingConnect(long timeout, TimeUnit unit) {
    connect();
  }

  public synchronized boolean isConnected() {
    return connected;
  }

  public synchronized void disconnect() {
    connected = false;
  }

  /** Runs the call now when connected, else when the client connects. */
  public void runWhenConnected(Runnable call) {
    synchronized (this) {
      if (!connected) {
        waiting.add(call);
        return;
      }
    }
    call.run();
  }
}
