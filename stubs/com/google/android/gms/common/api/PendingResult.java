/*
 * Stand-in for Google Play services' PendingResult (not available here): a result that arrives
 * later. The callback runs at once when the result is there, else as soon as it arrives.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {
  private R result;
  private ResultCallback<? super R> callback;

  public void setResultCallback(ResultCallback<? super R> callback) {
    R ready;
    synchronized (this) {
      this.callback = callback;
      ready = result;
    }
    if (ready != null) {
      callback.onResult(ready);
    }
  }

  /** Called by the stand-in Data Layer when the call has been carried out. */
  public void setResult(R result) {
    ResultCallback<? super R> waiting;
    synchronized (this) {
      this.result = result;
      waiting = callback;
    }
    if (waiting != null) {
      waiting.onResult(result);
    }
  }
}
