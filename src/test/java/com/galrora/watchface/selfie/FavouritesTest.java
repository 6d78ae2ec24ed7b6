/*
 * Robolectric tests of adding, showing, sending and deleting favourite pictures in
 * WatchFaceConfig. roundWatch stores the round shape and empties FileProvider's root cache and the
 * watch put record; start then launches the config with a peer id. Pictures enter through a
 * gallery pick or a camera capture, each answered by hand with receiveResult. They then pass
 * through edit, which runs the editor activity on the intent the config started and feeds its
 * result back. Checks compare the sizes and centre colours of the preview, the image put to the
 * watch and the saved files, plus WatchFaceUtility.listFavImages and the stored preferences.
 */
package com.galrora.watchface.selfie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adobe.creativesdk.aviary.ImageEditorActivity;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
  private SharedPreferences prefs;
  private ActivityController<WatchFaceConfig> controller;
  private WatchFaceConfig config;

  @Before public void roundWatch() throws Exception {
    // FileProvider keeps each authority's roots in a static cache, which would still hold an
    // earlier test's temporary folders.
    Field cache = FileProvider.class.getDeclaredField("sCache");
    cache.setAccessible(true);
    ((Map<?, ?>) cache.get(null)).clear();
    prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    // WATCHFACE 1 is the value SelectWatch stores for the round shape, as SelectWatchTest shows.
    prefs.edit().putInt("WATCHFACE", 1).commit();
    Wearable.DataApi.getPuts().clear();
  }

  private void start() {
    // setup() takes the activity through create, start and resume; the idle then runs whatever
    // those steps posted to the main looper.
    controller = Robolectric.buildActivity(WatchFaceConfig.class, new Intent().putExtra("PEER_ID", "peer")).setup();
    config = controller.get();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Colours of the favourites that favourites() saves, in order. */
  static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};

  /** Writes a JPEG of that size, all in that colour, and returns its file. */
  static File jpeg(File file, int width, int height, int colour) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(colour);
    try (OutputStream out = new FileOutputStream(file)) {
      // Even at quality 100 JPEG is lossy, which is why the colour checks allow a tolerance.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
    }
    return file;
  }

  /** Does what the camera app does with the capture intent: writes a photo to the file behind its output Uri. */
  private File capture(Intent camera, int width, int height, int colour) throws Exception {
    // The config is expected to hand the camera a Uri of this app's FileProvider authority. The
    // Uri's last path segment is taken as the file name inside the external Pictures folder, where
    // the config is expected to look for it.
    Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    assertEquals("com.galrora.watchface.selfie.fileprovider", output.getAuthority());
    return jpeg(new File(config.getExternalFilesDir("Pictures"), output.getLastPathSegment()), width, height, colour);
  }

  /** Saves favourites of these widths (height 200, colours from COLOURS) as the app would have, in this order. */
  static List<String> favourites(SharedPreferences prefs, int... widths) throws Exception {
    // Files are named JPEG_0.jpg, JPEG_1.jpg and so on in the app's files folder. A fourth width
    // has no colour in COLOURS and throws.
    List<String> paths = new ArrayList<>();
    for (int i = 0; i < widths.length; i++) {
      paths.add(jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "JPEG_" + i + ".jpg"), widths[i], 200, COLOURS[i]).getPath());
    }
    // Preferences keep only an unordered set of paths; the returned list is what holds the order.
    prefs.edit().putStringSet("STRING_SET", new HashSet<>(paths)).commit();
    return paths;
  }

  private static int[] size(Bitmap bitmap) {
    return new int[] {bitmap.getWidth(), bitmap.getHeight()};
  }

  /** Checks the picture's size and its colour. */
  private static void assertPicture(int width, int height, int colour, Bitmap picture) {
    assertArrayEquals(new int[] {width, height}, size(picture));
    assertColour(colour, picture);
  }

  /** Checks that the picture's centre has that colour, give or take JPEG's loss. */
  private static void assertColour(int colour, Bitmap picture) {
    int centre = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    // Shifts 0, 8 and 16 pick the blue, green and red bytes; alpha is not checked. Each byte may
    // be off by up to 16: for Color.RED, red must be 239 to 255 and the other two 0 to 16.
    for (int shift = 0; shift <= 16; shift += 8) {
      assertEquals(Integer.toHexString(centre), (colour >> shift) & 0xff, (centre >> shift) & 0xff, 16);
    }
  }

  private Bitmap preview() {
    // Assumes the preview ImageView holds a BitmapDrawable.
    return ((BitmapDrawable) ((ImageView) config.findViewById(R.id.watchImage)).getDrawable()).getBitmap();
  }

  private static Bitmap onWatch() {
    byte[] sent = ((Asset) WatchFaceConfigTest.watchValues().get("WATCH_IMAGE")).getData();
    return BitmapFactory.decodeByteArray(sent, 0, sent.length);
  }

  /** The thumbnail in a grid cell, once Glide has decoded it on its own threads and handed it to the main looper. */
  private static Bitmap thumbnail(ImageView cell) throws Exception {
    // Polls up to 200 times at 25 ms, about 5 s in all, idling the main looper each time so that
    // Glide's posted result is applied. The loop stops at the first drawable.
    for (int i = 0; i < 200 && cell.getDrawable() == null; i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertNotNull("no thumbnail", cell.getDrawable());
    return ((BitmapDrawable) cell.getDrawable()).getBitmap();
  }

  /** Runs the editor intent that the config started through the editor stand-in, and hands its result back. */
  private void edit(Uri expectedSource) {
    ShadowActivity.IntentForResult editing = shadowOf(config).getNextStartedActivityForResult();
    // 3001 is the request code the config uses for the editor, and the editor's source must be the
    // picture that was picked or captured.
    assertEquals(3001, editing.requestCode);
    assertEquals(expectedSource, editing.intent.getData());
    // Building the editor activity runs it on the intent. Its result names the edited file under
    // extra-output-uri, and that file must be 200x200 whatever the source's shape.
    Activity editor = Robolectric.buildActivity(ImageEditorActivity.class, editing.intent).setup().get();
    Uri edited = shadowOf(editor).getResultIntent().getParcelableExtra("extra-output-uri");
    assertArrayEquals(new int[] {200, 200}, size(BitmapFactory.decodeFile(edited.getPath())));
    // Hands the editor's result code and data back, as if the editor had returned to the config.
    shadowOf(config).receiveResult(editing.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
  }

  private void pickFromGallery(Uri image) {
    ShadowActivity.IntentForResult picker = shadowOf(config).getNextStartedActivityForResult();
    // 20 is the gallery pick's request code; the chosen picture comes back as the result's data
    // Uri.
    assertEquals(20, picker.requestCode);
    shadowOf(config).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
  }

  private void assertAddedAsOnlyFavourite(int colour) {
    // The editor returned a 200x200 picture, yet both the preview and the watch image are expected
    // at 400x400.
    assertPicture(400, 400, colour, preview());
    assertPicture(400, 400, colour, onWatch());
    assertEquals(1, WatchFaceUtility.listFavImages.size());
    File saved = new File(WatchFaceUtility.listFavImages.get(0));
    // The favourite must be a new JPEG_ file in the app's own files folder, not the source file.
    assertEquals(config.getFilesDir(), saved.getParentFile());
    assertTrue(saved.getName().startsWith("JPEG_"));
    assertEquals(1, ((RecyclerView) config.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    assertEquals(View.VISIBLE, config.findViewById(R.id.recyclerview).getVisibility());
    // Preferences must hold exactly the new path, and the stored position must point at it as
    // index 0.
    assertEquals(new HashSet<>(Arrays.asList(saved.getPath())), prefs.getStringSet("STRING_SET", null));
    assertEquals(0, prefs.getInt("IMAGE_POSITION", -5));
  }

  @Test public void galleryImageIsCroppedShownSentSavedAndListed() throws Exception {
    start();
    // The source is 600x200, so the editor's square output differs from it in shape.
    Uri source = Uri.fromFile(jpeg(new File(config.getCacheDir(), "wide.jpg"), 600, 200, Color.RED));
    config.findViewById(R.id.fab_action_gallery).performClick();
    // No permission was granted beforehand, so the gallery button asks first. The request is
    // answered with every permission granted.
    String[] asked = shadowOf(config).getLastRequestedPermission().requestedPermissions;
    config.onRequestPermissionsResult(shadowOf(config).getLastRequestedPermission().requestCode, asked,
        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    pickFromGallery(source);
    edit(source);
    assertAddedAsOnlyFavourite(Color.RED);
  }

  @Test public void cameraPhotoGoesThroughTheEditorAndItsFileIsDeleted() throws Exception {
    // Storage alone does not let the camera in: the camera's own permission is still asked for.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    start();
    config.findViewById(R.id.fab_action_camera).performClick();
    ShadowActivity.PermissionsRequest request = shadowOf(config).getLastRequestedPermission();
    // The camera permission must be first in the request.
    assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
    config.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    ShadowActivity.IntentForResult camera = shadowOf(config).getNextStartedActivityForResult();
    // 80 is the camera's request code, and the intent is a plain image-capture action.
    assertEquals(80, camera.requestCode);
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
    // Acts as the camera app: writes a 200x500 green JPEG to the file behind the intent's output
    // Uri.
    File photo = capture(camera.intent, 200, 500, Color.GREEN);

    // The camera returns no data when it wrote to EXTRA_OUTPUT, so the config has to know the
    // photo's file by itself.
    shadowOf(config).receiveResult(camera.intent, Activity.RESULT_OK, null);
    edit(Uri.fromFile(photo));
    assertAddedAsOnlyFavourite(Color.GREEN);
    // The camera's file is expected to be gone once the edited copy is saved.
    assertFalse(photo.exists());
  }

  @Test public void aRecreatedActivityCarriesTheCaptureOnToTheEditor() throws Exception {
    // Both permissions are granted up front, so the camera starts at once without a request.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    start();
    config.findViewById(R.id.fab_action_camera).performClick();
    File photo = capture(shadowOf(config).getNextStartedActivityForResult().intent, 300, 200, Color.YELLOW);

    // The activity is recreated before any camera result arrives. The new instance is expected to
    // start the editor on the captured photo by itself, so the photo's path must survive the
    // recreation.
    config = controller.recreate().get();
    edit(Uri.fromFile(photo));
    assertAddedAsOnlyFavourite(Color.YELLOW);
    assertFalse(photo.exists());
  }

  @Test public void pickingAFavouriteShowsAndSendsIt() throws Exception {
    // 2 is the square shape.
    prefs.edit().putInt("WATCHFACE", 2).commit();
    favourites(prefs, 300, 500);
    start();
    RecyclerView grid = config.findViewById(R.id.recyclerview);
    // Waits for the second grid cell to show favourite 1's thumbnail, so the cells are bound
    // before the click.
    assertColour(COLOURS[1], thumbnail((ImageView) grid.getChildAt(1)));
    grid.getChildAt(1).performClick();
    assertPicture(500, 200, COLOURS[1], preview());
    assertPicture(500, 200, COLOURS[1], onWatch());
    assertEquals("Watch face set", ShadowToast.getTextOfLatestToast());
  }

  /** The grid rebinds a cell to another favourite when it scrolls; the cell's earlier load must not land after that. */
  @Test public void aReusedGridCellShowsOnlyItsLatestFavourite() throws Exception {
    favourites(prefs, 300, 500);
    WatchFaceUtility.initListFavImages(prefs);
    // The adapter is built directly, outside any activity, after initListFavImages has filled the
    // static list from preferences.
    RecyclerImageAdapter adapter = new RecyclerImageAdapter(RuntimeEnvironment.getApplication(), 1, null, 0);
    RecyclerImageAdapter.ViewHolder cell = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
    // Binds the cell to favourite 1 and waits until its green thumbnail shows.
    adapter.onBindViewHolder(cell, 1);
    assertColour(COLOURS[1], thumbnail((ImageView) cell.itemView));
    // Favourite 1 now comes from Glide's memory cache at once; favourite 0 is still read from its file.
    adapter.onBindViewHolder(cell, 0);
    adapter.onBindViewHolder(cell, 1);
    // Gives a load of favourite 0 about 1 s (40 × 25 ms) to land, in case the rebind did not stop
    // it.
    for (int i = 0; i < 40; i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertColour(COLOURS[1], thumbnail((ImageView) cell.itemView));
  }

  @Test public void deletingTheSelectedFavouriteRemovesItAndShowsTheDefaultFace() throws Exception {
    List<String> paths = favourites(prefs, 300, 500);
    start();
    RecyclerView grid = config.findViewById(R.id.recyclerview);
    // Selects favourite 0 before deleting.
    grid.getChildAt(0).performClick();
    config.findViewById(R.id.fab_action_delete).performClick();
    // Deleting the selected favourite must remove its file and its list entry, then fall back to
    // the default face. The preview must show drawable a1, and the watch must receive an image of
    // a1's size.
    assertFalse(new File(paths.get(0)).exists());
    assertEquals(Arrays.asList(paths.get(1)), WatchFaceUtility.listFavImages);
    assertEquals(1, grid.getAdapter().getItemCount());
    ImageView preview = config.findViewById(R.id.watchImage);
    assertEquals(R.drawable.a1, shadowOf(preview.getDrawable()).getCreatedFromResId());
    assertArrayEquals(size(BitmapFactory.decodeResource(config.getResources(), R.drawable.a1)), size(onWatch()));
    assertEquals(View.VISIBLE, grid.getVisibility());

    // Runs what the first deletion posted to the main looper before the grid is clicked again.
    shadowOf(Looper.getMainLooper()).idle();
    grid.getChildAt(0).performClick();
    config.findViewById(R.id.fab_action_delete).performClick();
    assertTrue(WatchFaceUtility.listFavImages.isEmpty());
    // With no favourites left, the empty-list hint must show.
    assertEquals(View.VISIBLE, config.findViewById(R.id.txtNoFavSelected).getVisibility());

    // Cleared so the next check sees only what this delete sends.
    Wearable.DataApi.getPuts().clear();
    config.findViewById(R.id.fab_action_delete).performClick();
    // Nothing is selected now, so delete must only warn and send nothing.
    assertEquals("No image selected", ShadowToast.getTextOfLatestToast());
    assertTrue(Wearable.DataApi.getPuts().isEmpty());
  }

  @Test public void aCancelledResultChangesNothing() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    start();
    config.findViewById(R.id.fab_action_gallery).performClick();
    ShadowActivity.IntentForResult picker = shadowOf(config).getNextStartedActivityForResult();
    // A cancelled pick must start no editor, add no favourite and send no image to the watch.
    shadowOf(config).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
    assertNull(shadowOf(config).getNextStartedActivityForResult());
    assertTrue(WatchFaceUtility.listFavImages.isEmpty());
    assertNull(WatchFaceConfigTest.watchValues().get("WATCH_IMAGE"));
  }

  @Test public void aFullListRefusesTheFiveHundredAndFirst() throws Exception {
    // Storage read is granted, so the gallery opens without a permission request.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    start();
    // Fills the list to 500 with paths that don't exist; only the count matters to the limit.
    for (int i = 0; i < 500; i++) {
      WatchFaceUtility.listFavImages.add(String.format("/gone/JPEG_%03d.jpg", i));
    }
    config.findViewById(R.id.fab_action_gallery).performClick();
    Uri source = Uri.fromFile(jpeg(new File(config.getCacheDir(), "tall.jpg"), 200, 600, Color.RED));
    pickFromGallery(source);
    edit(source);
    // The 501st edited picture must be refused with a toast, leaving the list at 500.
    assertEquals("Cannot add more than 500 Selfies", ShadowToast.getTextOfLatestToast());
    assertEquals(500, WatchFaceUtility.listFavImages.size());
  }

  @Test public void deleteWithNoFavouritesSendsTheDefaultFace() {
    start();
    // With nothing to delete, the default face a1 must still be sent and the empty-list hint
    // shown.
    config.findViewById(R.id.fab_action_delete).performClick();
    assertArrayEquals(size(BitmapFactory.decodeResource(config.getResources(), R.drawable.a1)), size(onWatch()));
    assertEquals(View.VISIBLE, config.findViewById(R.id.txtNoFavSelected).getVisibility());
  }

  @Test public void previewShowsTheSavedPositionAndTheLastFavouriteForAPositionPastTheEnd() throws Exception {
    favourites(prefs, 300, 500);
    prefs.edit().putInt("IMAGE_POSITION", 0).commit();
    start();
    // Stored index 0 must show the first favourite.
    assertPicture(300, 200, COLOURS[0], preview());
    // The first activity is taken down before a new one starts on the new position.
    controller.pause().stop().destroy();

    // 2 is one past the last index of two favourites, so the last favourite (500 wide) is
    // expected.
    prefs.edit().putInt("IMAGE_POSITION", 2).commit();
    start();
    assertPicture(500, 200, COLOURS[1], preview());
  }

  @Test public void loadingAFavouriteLeavesNoFileOpen() throws Exception {
    // A canonical path, since each entry of /proc/self/fd is a link that resolves to an open
    // file's canonical path.
    String saved = new File(favourites(prefs, 300).get(0)).getCanonicalPath();
    WatchFaceUtility.initListFavImages(prefs);
    assertPicture(300, 200, COLOURS[0], WatchFaceUtility.loadImageFromStorage(0, RuntimeEnvironment.getApplication()));
    // After the load, no open descriptor of this process may still point at the favourite's file.
    for (File descriptor : new File("/proc/self/fd").listFiles()) {
      assertNotEquals(saved, descriptor.getCanonicalPath());
    }
  }
}
