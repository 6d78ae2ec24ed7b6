package com.galrora.watchface.selfie;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

/********************************************************************************
 *
 *                                        Summary
 * This SettingActivity class : shows phone settings screen.
 * Deals with showing preference settings screen on phone, calls firebase functions, reads sharedpreference values and calls ConnectToWear class to communicate with wear.
 *
 ********************************************************************************/

public class SettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final static String Settings = "Settings";
    private FirebaseAnalytics mFirebaseAnalytics;

    private String mPeerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set the theme before super.onCreate so that the window and the preference views are
        // created with the settings style.
        setTheme(R.style.AppThemeSettings);
        super.onCreate(savedInstanceState);
        // Preferences must be loaded before findPreference is called below, or the lookups return
        // null.
        addPreferencesFromResource(R.xml.pref_settings);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Inflate toolbar
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar_settings, root, false);
        // Below Lollipop the toolbar is inflated but never attached, so no back arrow is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            root.addView(bar, 0); // insert at top
            bar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Grabbing the peer id of the watch from the intent, used when connecting to wear
        mPeerId = getIntent().getStringExtra("android.support.wearable.watchface.extra.PEER_ID");

        // If selected watch is Analog, then dynamic color should not be disabled
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // An unset watch type counts as Analog, so on first launch dynamic color starts enabled.
        String selectedWatch = sp.getString(getResources().getString(R.string.PREF_WATCH_TYPE), WatchFaceUtility.ANALOG);
        if (selectedWatch.equals(WatchFaceUtility.ANALOG)) {
            getPreferenceScreen().findPreference(getResources().getString(R.string.PREF_DYNAMIC_COLR)).setEnabled(true);
        } else {
            getPreferenceScreen().findPreference(getResources().getString(R.string.PREF_DYNAMIC_COLR)).setEnabled(false);
        }

    }

    // Resume/Start LifeCycle Methods
    @Override
    protected void onResume() {
        super.onResume();
        // The listener is active only while this screen is in the foreground. It is paired with
        // the unregister in onPause, so changes made while paused are not sent to the watch.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }


    /**
     * Each branch opens its own wear client, sends one value, logs it, then stops the client. The
     * branches are independent ifs, so a key matching several resource strings would trigger each
     * of them.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        //-------------------------
        // Check which setting has been changed,
        // Log the setting to firebase,
        // & Send message to wear app, (via data api)
        // so that watch face can change accordingly
        //-------------------------


        //----- Enable/Disable dynamic color
        if (key.equals(getResources().getString(R.string.PREF_DYNAMIC_COLR))) {

            // Setup message to be sent to wear
            ConnectToWear connectToWear = new ConnectToWear(this, mPeerId);
            connectToWear.connectToGoogleApiClient();

            // The default here is true, matching the enabled-by-default state of dynamic color.
            // The same default must be used in the log call below so that both report the same
            // value.
            connectToWear.sendDataToWear(WatchFaceUtility.DYNAMIC_COLOR, sharedPreferences.getBoolean(getResources().getString(R.string.PREF_DYNAMIC_COLR), true));

            WatchFaceUtility.logFirebase(mFirebaseAnalytics, Boolean.toString(sharedPreferences.getBoolean(getResources().getString(R.string.PREF_DYNAMIC_COLR), true)), getResources().getString(R.string.PREF_DYNAMIC_COLR), Settings);

            connectToWear.stopClient();
        }

        //---- Turn On/Off speaker during calls
        if (key.equals(getResources().getString(R.string.PREF_SPEAKER_TOGGLE))) {

            // Setup message to be sent to wear
            ConnectToWear connectToWear = new ConnectToWear(this, mPeerId);
            connectToWear.connectToGoogleApiClient();

            // Speaker settings default to false, both in what is sent and in what is logged.
            connectToWear.sendDataToWear(WatchFaceUtility.SPEAKER_TOGGLE, sharedPreferences.getBoolean(getResources().getString(R.string.PREF_SPEAKER_TOGGLE), false));

            WatchFaceUtility.logFirebase(mFirebaseAnalytics, Boolean.toString(sharedPreferences.getBoolean(getResources().getString(R.string.PREF_SPEAKER_TOGGLE), false)), getResources().getString(R.string.PREF_SPEAKER_TOGGLE), Settings);

            connectToWear.stopClient();
        }

        //---- Turn On/Off speaker for hourly chime
        if (key.equals(getResources().getString(R.string.PREF_SPEAKER_HOURLY_TOGGLE))) {

            // Setup message to be sent to wear
            ConnectToWear connectToWear = new ConnectToWear(this, mPeerId);
            connectToWear.connectToGoogleApiClient();

            connectToWear.sendDataToWear(WatchFaceUtility.SPEAKER_HOURLY_TOGGLE, sharedPreferences.getBoolean(getResources().getString(R.string.PREF_SPEAKER_HOURLY_TOGGLE), false));

            WatchFaceUtility.logFirebase(mFirebaseAnalytics, Boolean.toString(sharedPreferences.getBoolean(getResources().getString(R.string.PREF_SPEAKER_HOURLY_TOGGLE), false)), getResources().getString(R.string.PREF_SPEAKER_HOURLY_TOGGLE), Settings);

            connectToWear.stopClient();
        }

        //---- Digital Text direction
        if (key.equals(getResources().getString(R.string.PREF_DIGITALTEXT_DIRECTION))) {

            ConnectToWear connectToWear = new ConnectToWear(this, mPeerId);
            connectToWear.connectToGoogleApiClient();

            // Direction is sent through the String overload with no key, so the watch side must
            // know the key from the value type. An unset value sends "Top".
            connectToWear.sendDataToWear( sharedPreferences.getString(getResources().getString(R.string.PREF_DIGITALTEXT_DIRECTION),"Top"));

            WatchFaceUtility.logFirebase(mFirebaseAnalytics, sharedPreferences.getString(getResources().getString(R.string.PREF_DIGITALTEXT_DIRECTION),"Top"), getResources().getString(R.string.PREF_DIGITALTEXT_DIRECTION), Settings);

            connectToWear.stopClient();
        }

        //---- Digital Text font
        if (key.equals(getResources().getString(R.string.PREF_DIGITALTEXT_FONT))) {

            ConnectToWear connectToWear = new ConnectToWear(this, mPeerId);
            // Integer.parseInt throws NumberFormatException if the stored font value is not
            // numeric. An unset value sends 0.
            connectToWear.connectToGoogleApiClient();

            //note: passing value as integer: sharedPreferences.getString returns String value, hence using Integer.parseInt conversion, with "0" as default when the value is not found
            connectToWear.sendDataToWear(WatchFaceUtility.DIGITALTEXT_FONT, Integer.parseInt(sharedPreferences.getString(getResources().getString(R.string.PREF_DIGITALTEXT_FONT),"0")));

            // This logs the raw stored string. When unset it logs "Fontname", not the "0" that was
            // sent.
            WatchFaceUtility.logFirebase(mFirebaseAnalytics, sharedPreferences.getString(getResources().getString(R.string.PREF_DIGITALTEXT_FONT),"Fontname"), getResources().getString(R.string.PREF_DIGITALTEXT_FONT), Settings);

            connectToWear.stopClient();
        }

        //---- Watch Type Analog/Digital
        if (key.equals(getResources().getString(R.string.PREF_WATCH_TYPE))) {

            ConnectToWear connectToWear = new ConnectToWear(this, mPeerId);
            connectToWear.connectToGoogleApiClient();

            // Any value other than Analog, including unexpected ones, is treated as digital.
            String selectedWatch = sharedPreferences.getString(getResources().getString(R.string.PREF_WATCH_TYPE), WatchFaceUtility.ANALOG);

            // if watch is set to analog, send true, else false
            if(selectedWatch.equals(WatchFaceUtility.ANALOG)){
                // Watch type is sent through the boolean overload with no key: true means analog
                // and false means digital.
                connectToWear.sendDataToWear(true);

                //enable dynamic color if watch is set to analog watch
                getPreferenceScreen().findPreference(getResources().getString(R.string.PREF_DYNAMIC_COLR)).setEnabled(true);
                WatchFaceUtility.logFirebase(mFirebaseAnalytics, WatchFaceUtility.ANALOG, getResources().getString(R.string.PREF_WATCH_TYPE), Settings);

            }else{
                connectToWear.sendDataToWear(false);

                //disable dynamic color if watch is set to digital watch
                getPreferenceScreen().findPreference(getResources().getString(R.string.PREF_DYNAMIC_COLR)).setEnabled(false);
                WatchFaceUtility.logFirebase(mFirebaseAnalytics, WatchFaceUtility.DIGITAL, getResources().getString(R.string.PREF_WATCH_TYPE), Settings);
            }

            connectToWear.stopClient();
        }

    }

}
