/*
 * Robolectric tests for the app's broadcast receivers and its help screen. Each test starts from a
 * process-like state that freshProcess sets up. The shared favourites list is nulled, the watch
 * put record is emptied, and AsyncTask work runs on the calling thread, so any work a receiver
 * hands off finishes while the main looper is idled. realExecutor puts the executor back
 * afterwards. Favourites come from FavouritesTest.favourites, and what reached the watch is read
 * through WatchFaceConfigTest.watchValues.
 */
package com.galrora.watchface.selfie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.Wearable;
import com.google.common.util.concurrent.MoreExecutors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmAndHelpTest {
  private Application app;
  private SharedPreferences prefs;

  @Before public void freshProcess() {
    app = RuntimeEnvironment.getApplication();
    prefs = PreferenceManager.getDefaultSharedPreferences(app);
    // As in a process where WatchFaceConfig never ran.
    WatchFaceUtility.listFavImages = null;
    Wearable.DataApi.getPuts().clear();
    // A direct executor runs AsyncTask background work inline, so it completes inside
    // broadcast()'s looper idle rather than on a thread the test would have to wait for.
    ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
  }

  @After public void realExecutor() {
    // Restores Robolectric's executor so the direct one does not carry over into later tests in
    // the same run.
    ShadowPausedAsyncTask.reset();
  }

  /** Sends the action as the system would and tells whether every receiver has finished with it. */
  private boolean broadcast(String action) {
    // A one-element array, so the anonymous receiver can set the flag.
    final boolean[] finished = {false};
    // An ordered broadcast's final result receiver runs only after every other receiver of the
    // action is done with it, including any that went asynchronous. Setting the package keeps the
    // broadcast to this app's receivers.
    app.sendOrderedBroadcast(new Intent(action).setPackage(app.getPackageName()), null, new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        finished[0] = true;
      }
    }, null, 0, null, null);
    // Idling the main looper delivers the broadcast to the app's receivers and then to the final
    // receiver.
    shadowOf(Looper.getMainLooper()).idle();
    return finished[0];
  }

  @Test public void theAlarmSendsAFavouriteOtherThanTheFirstAndStoresItsIndex() throws Exception {
    List<String> paths = FavouritesTest.favourites(prefs, 300, 400, 500);
    assertTrue("the alarm's broadcast never finished", broadcast("RECEIVER_ALARM"));

    // -5 is a default that nothing stores, so a missing key fails the range check below.
    int position = prefs.getInt("IMAGE_POSITION", -5);
    // With three favourites the alarm may pick index 1 or 2, but never 0.
    assertTrue(position == 1 || position == 2);
    byte[] sent = ((Asset) WatchFaceConfigTest.watchValues().get("WATCH_IMAGE")).getData();
    Bitmap onWatch = BitmapFactory.decodeByteArray(sent, 0, sent.length);
    Bitmap chosen = BitmapFactory.decodeFile(paths.get(position));
    // The favourites differ in width (300, 400, 500), so matching the sent image's size to the
    // stored position's file shows which one was sent. JPEG re-encoding changes the pixels but not
    // the size.
    assertArrayEquals(new int[] {chosen.getWidth(), chosen.getHeight()}, new int[] {onWatch.getWidth(), onWatch.getHeight()});
  }

  @Test public void withOneFavouriteTheAlarmSendsNothingAndStoresZero() throws Exception {
    FavouritesTest.favourites(prefs, 300);
    // 3 lies past the end of a one-item list.
    prefs.edit().putInt("IMAGE_POSITION", 3).commit();
    broadcast("android.intent.action.BOOT_COMPLETED");
    // Booting alone leaves the stored position as it was.
    assertEquals(3, prefs.getInt("IMAGE_POSITION", -5));

    broadcast("RECEIVER_ALARM");
    assertEquals(0, prefs.getInt("IMAGE_POSITION", -5));
    // With a single favourite there is nothing else to switch to, so nothing is put to the watch.
    assertTrue(Wearable.DataApi.getPuts().isEmpty());
  }

  @Test public void helpStaysThroughBackAndDismissFinishes() {
    HelpWear help = Robolectric.buildActivity(HelpWear.class).setup().get();
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals("Settings", shadowOf(dialog).getTitle());
    // Back must neither dismiss the dialog nor finish the activity.
    dialog.onBackPressed();
    assertTrue(dialog.isShowing());
    assertFalse(help.isFinishing());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs what the click posted to the main looper, after which the activity must be finishing.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(help.isFinishing());
  }
}
