/*
 * Picks a random favourite image path from the default preferences when the RECEIVER_ALARM
 * broadcast arrives, decodes it, puts it on the Wear data layer at /watch_face_config/selfie, then
 * saves the chosen index. The work runs on an AsyncTask held open by goAsync and keeps this order:
 * build the client, block until connected, send, disconnect, finish the pending result. The
 * context, preferences and client are fields so the helper methods can use them from the
 * background thread.
 */
package com.galrora.watchface.selfie;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class AlarmBootReceiver extends BroadcastReceiver
        implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private Context ctx;
    private GoogleApiClient mGoogleApiClient;
    private SharedPreferences mSp;

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getStringExtra("android.support.wearable.watchface.extra.PEER_ID");
        ctx = context;
        mSp = PreferenceManager.getDefaultSharedPreferences(ctx);

        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")
                || intent.getAction().equals("android.intent.action.DATE_CHANGE")
                || intent.getAction().equals("android.intent.action.TIMEZONE_CHANGED")
                || intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")
                ) {
            boolean isActive = mSp.getBoolean(context.getResources().getString(R.string.PREF_AUTO_WATCH_CHANGE), true);
        }
        if (intent.getAction().equals("RECEIVER_ALARM")) {
            // goAsync keeps the broadcast alive after onReceive returns, so the task below can
            // keep working until it calls finish.
            final PendingResult pendingResult = goAsync();
            AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    initConnectToWear();
                    // Waits with no timeout until the attempt ends, successfully or not;
                    // isConnected below decides whether anything is sent.
                    mGoogleApiClient.blockingConnect();
                    int randomPosition = 0;
                    try {
                        //Int relative to the size of the array
                        Random rand = new Random();
                        // The set returned by getStringSet must not be modified, hence the copy;
                        // sorting gives the paths a fixed order, so a saved index maps back to the
                        // same path while the set is unchanged.
                        Set<String> prefset = new HashSet<String>(mSp.getStringSet("STRING_SET", new HashSet<String>()));
                        List<String> listFavImages = new ArrayList<String>(prefset);
                        Collections.sort(listFavImages);

                        // With fewer than two paths nothing is sent and 0 is saved. Otherwise a
                        // draw of 0 becomes 1, so index 0 is never sent: with 4 paths nextInt(4)
                        // gives 0 to 3 and the sent index is 1, 1, 2 or 3.
                        if (listFavImages.size() > 1) {
                            randomPosition = rand.nextInt(listFavImages.size());
                            if (randomPosition == 0) {
                                randomPosition = 1;
                            }
                            Bitmap bmp = BitmapFactory.decodeFile(listFavImages.get(randomPosition));
                            if (mGoogleApiClient.isConnected()) {
                                sendDataToWear(bmp);
                            } else {
                                Log.e("SelfieWatchFace", "Not Connected");
                            }
                        }
                        // Runs even when the client is not connected, so the index is saved
                        // whether or not anything was sent.
                        saveEditorValue(randomPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mGoogleApiClient.disconnect();
                    // Also reached after any exception inside the try is caught, so the broadcast
                    // is released on those paths too.
                    pendingResult.finish();
                    return null;
                }
            };
            asyncTask.execute();

        }
    }


    /**
     * apply queues the write and commit then writes it again synchronously; both run on the
     * background thread.
     */
    private void saveEditorValue(int imagePosition) {

        SharedPreferences.Editor mEditor = mSp.edit();
        mEditor.putInt("IMAGE_POSITION", imagePosition);
        mEditor.apply();
        mEditor.commit();
    }

    /**
     * Builds the client without connecting it, with this receiver as both listeners; a build
     * failure is only logged and leaves the field as it was.
     */
    private void initConnectToWear() {
        try {
            mGoogleApiClient = new GoogleApiClient.Builder(ctx)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Wearable.API)
                    .build();
        } catch (Exception e) {
            Log.e("WATCHFACE1000", e.getMessage());
        }

    }

    /**
     * Left empty because doInBackground connects with blockingConnect and checks isConnected
     * itself.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * Wraps the bitmap in an Asset under WATCH_IMAGE, marks the item urgent and puts it through
     * the current client. Returns the pending put, or null when a step throws; the alarm path
     * ignores it.
     */
    public com.google.android.gms.common.api.PendingResult<DataApi.DataItemResult> sendDataToWear(Bitmap bmp) {
        com.google.android.gms.common.api.PendingResult<DataApi.DataItemResult> pendingResult = null;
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
}
