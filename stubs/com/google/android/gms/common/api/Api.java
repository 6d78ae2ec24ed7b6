/*
 * Stand-in for Google Play services' Api (not available here): the API a GoogleApiClient is
 * built with.
 */
package com.google.android.gms.common.api;

public final class Api {
}
