package com.galrora.watchface.selfie;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.wearable.Asset;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//-- This class contains the constants and methods related to sharedpreference(gallery images), alarms, and saving/deleting images from internal storage
class WatchFaceUtility {

    //constants for preference storage
    final static String PATH_WITH_FEATURE = "/watch_face_config/selfie"; //wear data api path of watch face
    final static String TAG = "WATCHFACE1000";  //used for debug tag in logcat
    final static String SHAREDPREFERENCE_CATEGORYCHANGED = "CHANGED_CATEGORY";

    static final String IMAGE_POSITION = "IMAGE_POSITION", IMAGE_CATEGORY = "IMAGE_CATEGORY", FIRST_LAUNCH = "FIRST_LAUNCH",
            DYNAMIC_COLOR = "DYNAMIC_COLOR", SPEAKER_TOGGLE = "SPEAKER_TOGGLE", SPEAKER_HOURLY_TOGGLE = "SPEAKER_HOURLY_TOGGLE",
            RECEIVER_ALARM = "RECEIVER_ALARM", DIGITAL = "Digital", ANALOG = "Analog", DIGITALTEXT_DIRECTION = "DIGITALTEXT_DIRECTION", 
            DIGITALTEXT_FONT = "DIGITALTEXT_FONT", STRING_SET = "STRING_SET", SET_GALLERY_BITMAP = "SET_GALLERY_BITMAP", WATCH_TYPE = "WATCH_TYPE", WATCHFACE = "WATCHFACE",
            WATCH_IMAGE = "WATCH_IMAGE", PEER_ID = "PEER_ID"; //other constants
    // intent requests
    static final int REQ_CODE_CAMERA_PICKER = 80, REQ_CODE_GALLERY_PICKER = 20, REQ_CODE_CSDK_IMAGE_EDITOR = 3001;

    /**
     * Null until initListFavImages runs. Every list method below assumes it has been called.
     */
    static List<String> listFavImages;  //saved image paths for the first category
    public static final String[] Category =
            {

                    "Favourites"

            };
    public final static String FONTS_PATH[] = {
            "fonts/Aldrich-Regular.ttf",
            "fonts/Alef-Regular.ttf",
            "fonts/Aubrey-Regular.ttf",
            "fonts/Audiowide-Regular.ttf",
            "fonts/Dosis-Regular.ttf",
            "fonts/Electrolize-Regular.ttf",
            "fonts/Exo-Regular.ttf",
            "fonts/FontdinerSwanky.ttf",
            "fonts/FreckleFace-Regular.ttf",
            "fonts/JockeyOne-Regular.ttf",
            "fonts/Jura-Regular.ttf",
            "fonts/Khand-Regular.ttf",
            "fonts/LuckiestGuy.ttf",
            "fonts/Marvel-Regular.ttf",
            "fonts/Michroma.ttf",
            "fonts/Monoton-Regular.ttf",
            "fonts/NixieOne-Regular.ttf",
            "fonts/Orbitron-Regular.ttf",
            "fonts/Oregano-Regular.ttf",
            "fonts/PassionOne-Regular.ttf",
            "fonts/PatrickHand-Regular.ttf",
            "fonts/PoiretOne-Regular.ttf",
            "fonts/Quantico-Regular.ttf",
            "fonts/Rajdhani-Regular.ttf",
            "fonts/Rationale-Regular.ttf",
            "fonts/Risque-Regular.ttf",
            "fonts/RobotoCondensed-Regular.ttf",
            "fonts/Sarpanch-Regular.ttf",
    };

    /** The toast used during the session, used so as not to queue toast messages. */
    private static Toast toast;
    /**
     * Must match the request code used when the alarm was scheduled, or cancelAlarm builds a
     * different PendingIntent and cancels nothing.
     */
    private static final int pendingIntentId = 1; //Pending Intent reference

    //-- Strings used in toast messages
    final static String SELECT_YOUR_WATCH = "Select your watch";
    final static String SNACKBAR__MSG = "Please select watchface first";
    final static String WATCH_FACE_SET = "Watch face set";
    final static String SENDING_WATCH_FACE = "Sending watch face...";

    /**
     * Pads to at least two digits: 7 gives "07" and 12 stays "12". Wider values keep all their
     * digits, so 123 gives "123".
     */
    public static String formatTwoDigitNumber(int hour) {
        return String.format("%02d", hour);
    }

    //grabs saved images directory from Preference storage and saves them in a List
    static void initListFavImages(SharedPreferences sp) {
        Set<String> set = new HashSet<>();
        // The stored set is copied into a new ArrayList so that later adds and removes do not
        // touch the preference's set.
        set = sp.getStringSet(STRING_SET, set);
        listFavImages = new ArrayList<>(set);
        // Sorted by path string. Files named by createImageFile share a directory and a "JPEG_"
        // prefix, so they sort oldest first.
        Collections.sort(listFavImages);
    }

    // Cancel the alarm broadcast sent to AlarmBootReceiver
    static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmBootReceiver.class);
        alarmIntent.setAction(WatchFaceUtility.RECEIVER_ALARM);
        // Same component, action and request code as the scheduled alarm, so this resolves to the
        // same PendingIntent. FLAG_UPDATE_CURRENT reuses it instead of making a new one.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, pendingIntentId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmPendingIntent.cancel();
        alarmManager.cancel(alarmPendingIntent);
    }

    static Asset createAssetFromBitmap(Bitmap bitmap) {
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // JPEG at quality 100 drops any alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }

    static int getArrayLengthBasedOnSection(int chosenCategory) {
        int arrayLength;

        // Only category 0 (Favourites) has images. Any other index reports length 0.
        switch (chosenCategory) {
             case 0:
                arrayLength = listFavImages.size();
                break;

           default:
                arrayLength = 0;
        }

        return arrayLength;
    }

    static void showToast(String message, Context mContext) {
        // Cancelling the previous toast stops messages from queueing behind each other.
        if (toast != null) toast.cancel();
        toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    //method to log data to firebase
    static void logFirebase(FirebaseAnalytics mFirebaseAnalytics, String itemId, String itemName, String contentType){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId); //data
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);//category
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    //returns the image file at the given list position
    static File getImageFromList (int position, Context context) {
        // Out of range, it throws IndexOutOfBoundsException.
        return new File(listFavImages.get(position));
    }

    //inserts images (absolute device path) to list
    static int insertIntoList(String selectedImagePath) {
        int returnValue = 0;

        // The list is capped at 500 entries. Returns 1 when full, else 0 after adding. The re-sort
        // can shift positions of existing entries.
        if (listFavImages.size() >= 500) {
            //return value 1 for failure
            returnValue = 1;
        } else {
            //return value 0 for success
            listFavImages.add(selectedImagePath);
            Collections.sort(listFavImages);
        }
        return returnValue;
    }

    //deletes images from list and also deletes from internal storage
    static int deleteFromList(Context context, int position) {
        int returnValue = 0;

        // Here 0 means nothing was deleted and 2 means success, unlike insertIntoList, where 0 is
        // success.
        if (listFavImages.size() == 0) {
            //return value 0 for failure i.e. trying to delete when there are no images in list
            returnValue = 0;
        } else {
            //delete file from internal storage
            File myInternalFile = new File(listFavImages.get(position));

            if (myInternalFile.exists()) {
                // The entry is removed from the list even if the file was already missing or
                // delete returns false.
                myInternalFile.delete();
            }

            // delete from list
            listFavImages.remove(position);
            Collections.sort(listFavImages);

            //success value 2 is return
            returnValue = 2;
        }
        return returnValue;
    }

    //loads images from device using absolute path
    static Bitmap loadImageFromStorage(int position, Context context) {

        Bitmap b = null;
        try {

            int loadImagePosition = position;
            int listSize = listFavImages.size();

            //accessing array list fails when index position is equal to length of list,
            //so the last element is used instead
            if(position == listSize){
                loadImagePosition = position -1;
            }

            String selectedImagePath = listFavImages.get(loadImagePosition);
            File myInternalFile = new File(selectedImagePath);
            // A missing file is logged and returns null. decodeStream also yields null for data
            // that is not an image.
            try (FileInputStream stream = new FileInputStream(myInternalFile)) {
                b = BitmapFactory.decodeStream(stream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return b;
    }

    //create image file on internal storage to store selfie images
    private static File createImageFile(Context mContext) throws IOException {
        // Names have one-second resolution, so two saves within the same second share a file name
        // and the later one overwrites the earlier.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        return new File(mContext.getFilesDir(), imageFileName);
    }

    //saves selfie images taken on internal storage
    static File saveToInternalStorage(Bitmap bitmapImage, Context mContext) {
        File myInternalFile = null;
        try {
            // If creation fails, the file stays null, the stream below fails, and null is
            // returned.
            myInternalFile = createImageFile(mContext);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myInternalFile);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The file is returned once created, even if writing the bitmap failed.
        return myInternalFile;
    }

}
