/*
 * Stand-in for Google Play services' ConnectionResult (not available here): the type that
 * OnConnectionFailedListener receives. The stand-in client never fails, so none is ever made.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
