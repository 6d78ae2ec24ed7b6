/*
 * Phone-side activity that lets the user pick a photo from the gallery or camera, crop it square
 * in the Adobe image editor, keep it in a favourites list and push the chosen image plus the
 * watch-face settings to the paired watch through ConnectToWear. onCreate reads preferences
 * (sending each setting to the watch), then builds the toolbar, drawer, floating action menu, a
 * round or square preview, a two-column image grid wrapped in a MoPub native-ad adapter, and
 * category tabs. A pick runs from the action buttons through the permission checks and picker
 * intents to onActivityResult, which passes the image to the editor and, on its result, shows,
 * sends, saves and lists the scaled image. The selected index mPosition into
 * WatchFaceUtility.listFavImages is shared by the grid, preview and delete action, and is
 * persisted by saveEditorValue. cameraImagePath carries a pending capture across activity
 * recreation, and an interstitial ad is offered on every fifth grid tap.
 */
package com.galrora.watchface.selfie;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.squareup.leakcanary.LeakCanary;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

/**
 * Main Activity of Application which host all the images to be selected by user. This can be used as watch face
 */


@SuppressWarnings("deprecation")
public class WatchFaceConfig extends AppCompatActivity implements RecyclerViewInterface {

    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult tells it apart
     * from WatchFaceUtility.REQ_CODE_CAMERA_PICKER, which doubles as the camera permission code,
     * so the two switch labels must differ.
     */
    private final int REQ_CODE_GALLERY_PERMISSION = 1;
    /**
     * Link to the watch, built from the peer id; it is reconnected in onStart and onResume and
     * stopped in onStop.
     */
    private ConnectToWear connectToWear;
    /**
     * mWatchTypeAnalog is true only when the watch-type preference equals "Analog"; mDynamicColors
     * mirrors the dynamic colour preference and is sent to the watch as well as saved.
     */
    private boolean mWatchTypeAnalog, mDynamicColors;
    /**
     * mWatchFace 1 selects the round preview and any other value the square one; mPosition indexes
     * the favourites list, with -1 meaning no image selected; mSection is the tab currently shown,
     * copied into mCategory when an image is picked.
     */
    private int mWatchFace, mPosition, mCategory, mDigitalFont_Num, mSection;
    private TabLayout tabLayout;
    private LinearLayout linearLayout_image;
    private CircularImageView imageviewRound;
    private RoundedImageView imageviewSquare;
    DrawerLayout drawerLayoutMain;
    private ActionBarDrawerToggle mDrawerToggle;
    private Toolbar toolBar;
    /**
     * Default shared preferences, assigned in getPreferenceManagerValues; every later read or save
     * depends on that method having run first.
     */
    private SharedPreferences mSp;
    private RecyclerView mRecyclerView;
    /**
     * Raw image adapter for the current section; the recycler view never shows it directly, only
     * through myMoPubAdapter.
     */
    private RecyclerView.Adapter mAdapter;
    FloatingActionsMenu fabMain;
    private FrameLayout frameLayout_main;
    private TextView txtNoFav, txtFaces;
    private String mPeerId;
    /**
     * Wraps mAdapter and inserts native ad rows, so positions reported by the recycler view
     * include ads and must be mapped back with getOriginalPosition.
     */
    private MoPubRecyclerAdapter myMoPubAdapter;
    /**
     * Image handed to the editor, set from a gallery result or from the camera temp file.
     */
    private Uri mSelectedImageUri;
    private InterstitialAd mInterstitialAd;
    /**
     * Grid taps left before the next interstitial may be shown; starts at 5 and is reset to 5 each
     * time it runs out.
     */
    private int counter;
    /**
     * Set while the camera flow is in progress so onDestroy does not show an interstitial; cleared
     * on resume and after the edited image is sent.
     */
    private boolean cameraClicked;
    /**
     * Absolute path of the temp file the camera app writes into; saved in the instance state
     * because the activity may be recreated while the camera is open.
     */
    private String cameraImagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analog_watch_face_config);
        // The watch's peer id arrives in the launch intent under "PEER_ID" and is passed to every
        // ConnectToWear created here.
        mPeerId = getIntent().getExtras().getString("PEER_ID");

        //Initiate Firebase Analytics
        FirebaseAnalytics.getInstance(this);

        // Must exist before getPreferenceManagerValues, which sends each setting to the watch
        // through it.
        connectToWear = new ConnectToWear(this, mPeerId);
        // Also sets mSp, mWatchFace and mPosition, which the favourites load, preview layout and
        // adapter below rely on.
        getPreferenceManagerValues();
        WatchFaceUtility.initListFavImages(mSp);
        setToolBarLayout();
        // The click handlers use fabMain, which is assigned a few lines below; that is fine
        // because they only run after onCreate has finished.
        addFabActionButtons();
        linearLayout_image = findViewById(R.id.layout_image);
        frameLayout_main = findViewById(R.id.frame_main);
        txtNoFav = findViewById(R.id.txtNoFavSelected);
        txtFaces = findViewById(R.id.txtFaces);
        fabMain = findViewById(R.id.fab_main);
        // Needs linearLayout_image and mWatchFace, both set above.
        setRoundOrSquareImageLayout();
        initMobileAds();
        // The span lookup installed here reads myMoPubAdapter, which the next call creates before
        // the grid is ever laid out.
        setRecyclerViewSettings();
        setRecyclerViewAdapter(0);
        setTabLayout();
        selectTab(0);
        // Relies on the image view added by setRoundOrSquareImageLayout and on the favourites list
        // loaded from mSp.
        checkAndSetBitmapFromFile();
        initNavigationDrawer(this, drawerLayoutMain);
        // Shows the help menu only until saveEditorValue has recorded FIRST_LAUNCH.
        showFirstTimeHelpScreen();
        // Starts the Adobe CDS initialisation service ahead of the first editor launch.
        callAdobePreService();
    }

    /**
     * FIRST_LAUNCH stays 0 until saveEditorValue writes 1, which happens on the first pause, so
     * the toolbar menu is inflated here on every launch before that.
     */
    private void showFirstTimeHelpScreen() {
        if (mSp.getInt("FIRST_LAUNCH", 0) == 0) {
            if (toolBar != null) {
                toolBar.inflateMenu(R.menu.menu_toolbar);
            }
        }
    }

    private void callAdobePreService() {
        startService(AdobeImageIntent.createCdsInitIntent(getBaseContext(), "CDS"));
    }

    /**
     * setSupportActionBar has to come first because setNavigationDrawer configures the action bar
     * it installs.
     */
    private void setToolBarLayout() {
        toolBar = findViewById(R.id.toolbar);
        drawerLayoutMain = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolBar);
        setNavigationDrawer(toolBar, drawerLayoutMain);
    }

    /**
     * Loads one interstitial now and requests a new one each time an ad is closed, so a loaded ad
     * is normally ready for the next show; counter sets the interval of grid taps between shows.
     */
    private void initMobileAds() {
        MobileAds.initialize(this, getResources().getString(R.string.APP_ID));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_1));
        counter = 5;
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }

        });
        requestNewInterstitial();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CAMERAIMAGEFILE", cameraImagePath);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A non-empty restored path means a capture was under way, so the editor is started for
        // it; cameraAdobeIntent itself checks that the file was actually written.
        super.onRestoreInstanceState(savedInstanceState);
        cameraImagePath = savedInstanceState.getString("CAMERAIMAGEFILE");
        if (!(cameraImagePath.equals(""))) {
            cameraAdobeIntent();
        }
    }

    /**
     * Both layouts are inflated but only one is attached, and each holds a view with id
     * watchImage, so findViewById finds the attached one; the field for the other shape stays
     * null, which is why every use checks mWatchFace first.
     */
    private void setRoundOrSquareImageLayout() {
        View vRound = View.inflate(this, R.layout.round_image_layout, null);
        View vSquare = View.inflate(this, R.layout.square_image_layout, null);

        if (mWatchFace == 1) {
            linearLayout_image.addView(vRound);
            imageviewRound = findViewById(R.id.watchImage);
        } else {
            linearLayout_image.addView(vSquare);
            imageviewSquare = findViewById(R.id.watchImage);
        }
    }

    /**
     * Wires the three actions of the floating menu: camera, gallery and delete of the selected
     * favourite.
     */
    private void addFabActionButtons() {
        FloatingActionButton actionCamera = findViewById(R.id.fab_action_camera);
        actionCamera.setTitle("Camera");
        actionCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMain.collapse();
                checkPermissionCamera();
            }
        });

        final FloatingActionButton actionGallery = findViewById(R.id.fab_action_gallery);
        actionGallery.setTitle("Gallery");
        actionGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMain.collapse();
                checkPermissionGallery();
            }
        });


        final FloatingActionButton actionDelete = findViewById(R.id.fab_action_delete);
        actionDelete.setTitle("Delete");
        actionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete works only with a selection: it removes the entry, clears the selection
                // to -1, refreshes the grid through the ad wrapper, persists, resets the preview,
                // sends the bundled a1 image to the watch, and shows the empty message once no
                // favourites remain.
                if (mPosition > -1) {
                    fabMain.collapse();
                    WatchFaceUtility.deleteFromList(getBaseContext(), mPosition);
                    mPosition = -1;
                    myMoPubAdapter.notifyDataSetChanged();
                    saveEditorValue();
                    setImageViewOnPositionDefault();
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.a1);
                    connectToWear.sendDataToWear(bmp);
                    if (WatchFaceUtility.listFavImages.size() <= 0) {
                        toggleFavouritesVisibility(true);
                    }
                } else {
                    WatchFaceUtility.showToast("No image selected", getBaseContext());
                }
            }
        });
    }

    /**
     * Highlights the main action button with a tap target explaining where photos can come from;
     * the click handler only falls through to the default behaviour.
     */
    private void showTapViewHelper(Toolbar toolbar) {

        TapTargetView.showFor(this,
                TapTarget.forView(findViewById(R.id.fab_main), "Select your first watchface", "Now you can use photos from Camera, Google Photos, Dropbox & many more to set as watch face"),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                    }
                });
    }


    /**
     * This method looks for any introduced memory leak in application due to some code segment or Async thread
     * Any changes / updates to code changes resulting in new Memory leak can be detected by LeakCanary with this
     */
    private void checkMemoryLeak() {
        // The heap-analysis process skips install so LeakCanary is not set up inside its own
        // analyzer.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(getApplication());
    }

    /**
     * The previous wrapper is destroyed before a new one is made so its ad loading is released;
     * mAdapter must already hold the adapter to wrap. The ViewBinder maps each native ad field to
     * a view id in native_ad_layout.
     */
    private void initNativeAds() {
        if (myMoPubAdapter != null) {
            myMoPubAdapter.destroy();
        }
        myMoPubAdapter = new MoPubRecyclerAdapter(this, mAdapter);
        final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.native_ad_layout)
                .mainImageId(R.id.native_image)
                .iconImageId(R.id.native_ad_icon)
                .titleId(R.id.native_ad_title)
                .textId(R.id.native_ad_text)
                .privacyInformationIconImageId(R.id.native_ad_privacy_icon)
                .build();

        final MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        myMoPubAdapter.registerAdRenderer(adRenderer);
    }

    /**
     * Two-column grid whose span lookup gives ad rows both columns and image rows one, so each ad
     * fills a full row.
     */
    private void setRecyclerViewSettings() {
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(false);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ads span the full row
                return myMoPubAdapter.isAd(position) ? 2 : 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Each section change builds a fresh image adapter and a fresh ad wrapper around it, and the
     * recycler view is given the wrapper.
     */
    private void setRecyclerViewAdapter(final int section) {
        mAdapter = new RecyclerImageAdapter(this, mWatchFace, this, section);

        //Show Native Ads
        initNativeAds();
        mRecyclerView.setAdapter(myMoPubAdapter);
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Runs from onCreate and onResume, so changes made in SettingActivity take effect on return:
     * it reloads the stored settings, updates the digital preview and its font and position, then
     * sends watch type, font, colour, direction and both speaker toggles to the watch.
     */
    private void getPreferenceManagerValues() {
        TextView tvTime = findViewById(R.id.txt_digitalText);
        TextView tvDate = findViewById(R.id.txt_digitalCal);
        LinearLayout linearLayoutDigital = findViewById(R.id.linearDigitalText);

        mSp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mPosition = mSp.getInt("IMAGE_POSITION", 0);
        mWatchFace = mSp.getInt("WATCHFACE", 1);
        // Any stored watch type other than "Analog" is treated as digital, which also draws the
        // current time in the preview.
        if (mSp.getString(getResources().getString(R.string.PREF_WATCH_TYPE), "Analog").equals("Analog")) {
            mWatchTypeAnalog = true;
            linearLayoutDigital.setVisibility(View.GONE);
            findViewById(R.id.image_tick).setVisibility(View.VISIBLE);
        } else {
            setDigitalTime();
            linearLayoutDigital.setVisibility(View.VISIBLE);
            findViewById(R.id.image_tick).setVisibility(View.GONE);
            mWatchTypeAnalog = false;
        }
        mCategory = mSp.getInt("IMAGE_CATEGORY", 0);
        // The font is stored as a numeric string and used as an index into
        // WatchFaceUtility.FONTS_PATH; the default "0" picks the first font.
        mDigitalFont_Num = Integer.parseInt(mSp.getString(getResources().getString(R.string.PREF_DIGITALTEXT_FONT), "0"));
        Typeface tf = Typeface.createFromAsset(getAssets(), WatchFaceUtility.FONTS_PATH[mDigitalFont_Num]);
        tvTime.setTypeface(tf);
        tvDate.setTypeface(tf);

        mDynamicColors = mSp.getBoolean(getResources().getString(R.string.PREF_DYNAMIC_COLR), true);
        String digitalDirection = mSp.getString(getResources().getString(R.string.PREF_DIGITALTEXT_DIRECTION), "Top");
        // An unrecognised direction leaves the gravity as it was.
        switch (digitalDirection) {
            case "Top":
                linearLayoutDigital.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                break;
            case "Center":
                linearLayoutDigital.setGravity(Gravity.CENTER);
                break;
            case "Bottom":
                linearLayoutDigital.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                break;
            default:
                break;
        }

        connectToWear.sendDataToWear(mWatchTypeAnalog);
        connectToWear.sendDataToWear("DIGITALTEXT_FONT", mDigitalFont_Num);
        connectToWear.sendDataToWear("DYNAMIC_COLOR", mDynamicColors);
        // The direction is sent as the raw stored string rather than as the gravity computed
        // above.
        connectToWear.sendDataToWear("DIGITALTEXT_DIRECTION", mSp.getString(getResources().getString(R.string.PREF_DIGITALTEXT_DIRECTION), "Top"));
        connectToWear.sendDataToWear("SPEAKER_TOGGLE", mSp.getBoolean(getResources().getString(R.string.PREF_SPEAKER_TOGGLE), false));
        connectToWear.sendDataToWear("SPEAKER_HOURLY_TOGGLE", mSp.getBoolean(getResources().getString(R.string.PREF_SPEAKER_HOURLY_TOGGLE), false));
    }

    /**
     * Fills the digital preview once with the current time; nothing here updates it later.
     */
    private void setDigitalTime() {
        TextView tvTime = findViewById(R.id.txt_digitalText);
        TextView tvDate = findViewById(R.id.txt_digitalCal);

        final Calendar calendar = Calendar.getInstance();
        boolean is24Hour = DateFormat.is24HourFormat(this);
        String hourString;
        if (is24Hour) {
            hourString = WatchFaceUtility.formatTwoDigitNumber(calendar.get(Calendar.HOUR_OF_DAY));
        } else {
            // Calendar.HOUR runs 0 to 11, so midnight or noon gives 0, which is shown as 12, e.g.
            // 00:30 becomes "12:30"; unlike the 24-hour branch, this hour does not go through
            // formatTwoDigitNumber.
            int hour = calendar.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
            hourString = String.valueOf(hour);
        }
        String minString;
        minString = WatchFaceUtility.formatTwoDigitNumber(calendar.get(Calendar.MINUTE));
        final String timeText = hourString + ":" + minString;
        tvTime.setText(timeText);
        // Date line is the day of month via formatTwoDigitNumber, a space, and the English short
        // weekday name, e.g. "Tue".
        tvDate.setText(WatchFaceUtility.formatTwoDigitNumber(calendar.get(Calendar.DAY_OF_MONTH)
        ) + " " + calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.ENGLISH));
    }

    /**
     * Links the drawer to the toolbar's home button with the ic_drawer indicator; the open and
     * closed callbacks add nothing beyond the base behaviour.
     */
    private void setNavigationDrawer(Toolbar toolBar, DrawerLayout drawerLayout) {
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolBar, R.string.drawer_open, R.string.drawer_close) {

            // Called when a drawer has settled in a completely closed state.
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            // Called when a drawer has settled in a completely open state.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.setDrawerListener(mDrawerToggle);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
        }
    }

    /**
     * One scrollable tab per WatchFaceUtility.Category entry; selecting a tab switches the grid,
     * while unselecting or reselecting does nothing, so tapping the current tab does not rebuild
     * it.
     */
    private void setTabLayout() {
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                changeCategory(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tabUnselected) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tabReselected) {

            }
        });

        for (int i = 0; i < WatchFaceUtility.Category.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(WatchFaceUtility.Category[i]));
        }
    }

    private void selectTab(final int section) {
        mSection = section;
        // getTabAt returns null for an index past the last tab, in which case only mSection
        // changes.
        TabLayout.Tab tab = tabLayout.getTabAt(section);
        if (tab != null)
            tab.select();
    }

    /**
     * Drawer items open settings or a Play Store page; every selection closes the drawer and
     * returns true to mark the item handled.
     */
    private void initNavigationDrawer(final Context ctx, final DrawerLayout drawerLayout) {
        final NavigationView navigationView = findViewById(R.id.navigation_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.action_settings: {
                            Intent intentSettings = new Intent(getApplicationContext(), SettingActivity.class);
                            startActivity(intentSettings);
                            break;
                        }
                        case R.id.action_rateus: {
                            Intent intentRateUs = new Intent(Intent.ACTION_VIEW);
                            intentRateUs.setData(Uri.parse("market://details?id=" + ctx.getPackageName()));
                            startActivity(intentRateUs);
                            break;
                        }

                        case R.id.action_ourotherapp:
                            Intent intentOurOtherApps = new Intent(Intent.ACTION_VIEW);
                            intentOurOtherApps.setData(Uri.parse("market://search?q=pub:Sample Studio"));
                            startActivity(intentOurOtherApps);
                            break;
                    }
                    drawerLayout.closeDrawers();
                    return true;
                }

            });
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer state after any restore.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        return true;
    }

    /**
     * The drawer toggle consumes the home button first; of the rest, handled ids fall through to
     * the base class, while an unknown id returns true without it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!mDrawerToggle.onOptionsItemSelected(item)) {
            int id = item.getItemId();
            switch (id) {
                case android.R.id.home:
                    onBackPressed();
                    break;
                case R.id.action_rateus: {

                    Intent intentRateUs = new Intent(Intent.ACTION_VIEW);
                    intentRateUs.setData(Uri.parse("market://details?id=" + this.getPackageName()));
                    startActivity(intentRateUs);
                    break;

                }

                case R.id.action_ourotherapp: {
                    Intent intentOurOtherApps = new Intent(Intent.ACTION_VIEW);
                    intentOurOtherApps.setData(Uri.parse("market://search?q=pub:Sample Studio"));
                    startActivity(intentOurOtherApps);
                    break;
                }

                case R.id.action_settings_toolbar: {
                    Intent intentSettings = new Intent(getApplicationContext(), SettingActivity.class);
                    startActivity(intentSettings);
                    break;
                }
                default:
                    return true;
            }
            return super.onOptionsItemSelected(item);
        } else {
            return true;
        }
    }

    private void checkPermissionGallery() {
        // Runtime permissions exist only from API 23, so older devices go straight to the picker.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQ_CODE_GALLERY_PERMISSION);
                return;
            }
        }
        callImageGalleryIntent();
    }

    private void checkPermissionCamera() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Unlike the gallery check, the request is made when either permission is missing, as
            // the camera cannot open without its own.
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WatchFaceUtility.REQ_CODE_CAMERA_PICKER);
                return;
            }
        }
        callImageCameraIntent();
    }

    private void callImageGalleryIntent() {
        Intent galleryPickerIntent = new Intent();
        galleryPickerIntent.setType("image/*");
        galleryPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(galleryPickerIntent, "Select an Image"), WatchFaceUtility.REQ_CODE_GALLERY_PICKER);
    }

    /**
     * Creates a temp JPEG in the app's external Pictures directory, with File.createTempFile
     * adding a unique part between prefix and suffix, and passes the camera app a FileProvider
     * content URI to write into; the authority string must match the provider declared for the
     * app.
     */
    private void callImageCameraIntent() {
        // Create an image file name
        cameraClicked = true;
        String imageFileName = "JPEG_filecamera_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );

            // Keep the file path for the editor step
            cameraImagePath = image.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Continue only if the File was successfully created
        if (image != null) {
            Uri photoURI = FileProvider.getUriForFile(this,
                    "com.galrora.watchface.selfie.fileprovider",
                    image);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(cameraIntent, WatchFaceUtility.REQ_CODE_CAMERA_PICKER);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQ_CODE_GALLERY_PERMISSION:
            // Both prompts share this branch; only the first result is checked, which is storage
            // read for the gallery prompt and CAMERA for the camera prompt, and the request code
            // decides which picker to reopen.
            case WatchFaceUtility.REQ_CODE_CAMERA_PICKER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == REQ_CODE_GALLERY_PERMISSION) {
                        callImageGalleryIntent();
                    } else {
                        callImageCameraIntent();
                    }
                } else {
                    WatchFaceUtility.showToast("Cannot open Image Gallery/Camera", this);

                }
                break;
            }

        }
    }

    /**
     * Loads the stored favourite at the given index into whichever preview is attached; a failure
     * is only printed, leaving the previous image in place.
     */
    private void setImageViewOnPosition(int mCategory, int mPosition) {
        try {
            if (mWatchFace == 1) {
                imageviewRound.setImageBitmap(WatchFaceUtility.loadImageFromStorage(mPosition, this));
            } else {
                imageviewSquare.setImageBitmap(WatchFaceUtility.loadImageFromStorage(mPosition, this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the bundled a1 image, the same one sent to the watch after a delete.
     */
    private void setImageViewOnPositionDefault() {
        try {
            if (mWatchFace == 1) {
                imageviewRound.setImageResource(R.drawable.a1);

            } else {
                imageviewSquare.setImageResource(R.drawable.a1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // connectToWear is normally already set by onCreate; the check recreates it if it is
        // missing.
        if (connectToWear == null) {
            connectToWear = new ConnectToWear(this, mPeerId);
        }
        connectToWear.connectToGoogleApiClient();

    }


    /**
     * Non-cancellable notice that no watch is connected; its OK button only dismisses it.
     */
    private void displayNoConnectedDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String messageText = getResources().getString(R.string.title_no_device_connected);
        final String okText = getResources().getString(R.string.ok_no_device_connected);
        builder.setMessage(messageText)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                    }

                });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    protected void onStop() {
        super.onStop();
        connectToWear.stopClient();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Persists the selection and settings each time the activity leaves the foreground.
        saveEditorValue();
    }

    @Override
    protected void onDestroy() {
       // An interstitial is shown on exit only when one is loaded and no camera capture is in
       // progress.
       if (mInterstitialAd.isLoaded() && !cameraClicked) {
            mInterstitialAd.show();
        }
        //Destroy the native ad view to prevent leaks
        myMoPubAdapter.destroy();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Rereads settings so edits made elsewhere reach the preview and the watch, then clears
        // the camera flag and reconnects if the link dropped while away.
        getPreferenceManagerValues();
        cameraClicked = false;
        if (!connectToWear.isConnected()) {
            connectToWear.connectToGoogleApiClient();
        }
        super.onResume();
    }

    /**
     * Writes the current selection, settings and favourites to preferences; apply writes
     * asynchronously, and the list is copied into a HashSet because preferences store string sets.
     */
    private void saveEditorValue() {
        SharedPreferences.Editor mEditor = mSp.edit();

        mEditor.putInt("IMAGE_POSITION", mPosition);
        mEditor.putBoolean("WATCH_TYPE", mWatchTypeAnalog);
        mEditor.putInt("IMAGE_CATEGORY", mCategory);
        mEditor.putBoolean("DYNAMIC_COLOR", mDynamicColors);
        mEditor.putStringSet("STRING_SET", new HashSet<>(WatchFaceUtility.listFavImages));
        mEditor.putInt("DIGITALTEXT_FONT", mDigitalFont_Num);

        // Flags that the stored category or selection was written.
        mEditor.putInt("CHANGED_CATEGORY", 1);
        //Mark the first launch as done
        mEditor.putInt("FIRST_LAUNCH", 1);
        mEditor.apply();

    }

    /**
     * A section whose array length is 0 only shows the empty message and keeps the old adapter;
     * any other section rebuilds the grid for it.
     */
    private void changeCategory(int position) {
        mSection = position;
        if (WatchFaceUtility.getArrayLengthBasedOnSection(mSection) == 0) {
            toggleFavouritesVisibility(true);
        } else {
            toggleFavouritesVisibility(false);
            setRecyclerViewAdapter(mSection);
        }
    }

    private int getmMenuCategoryResId(int mSection) {
        return 1;
    }

    /**
     * Clears the checked state of every drawer item, including those inside sub-menus.
     */
    private void uncheckAllMenuItems(final NavigationView navigationView) {
        final Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                SubMenu subMenu = item.getSubMenu();
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    subMenuItem.setChecked(false);
                }
            } else {
                item.setChecked(false);
            }
        }
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        // Maps the tapped row, which counts ad rows, back to the image index, then shows that
        // image, sends the decoded file to the watch and counts toward the next interstitial.
        mPosition = myMoPubAdapter.getOriginalPosition(position);
        mCategory = mSection;
        setImageViewOnPosition(mCategory, mPosition);
        Bitmap bmp = BitmapFactory.decodeFile(WatchFaceUtility.getImageFromList(mPosition, this).getAbsolutePath());
        connectToWear.sendDataToWear(bmp);
        WatchFaceUtility.showToast("Watch face set", this);

        loadAdAfterCounter();
    }

    /**
     * Starting from 5, the fifth tap brings counter to 0; it is reset to 5 whether or not an ad is
     * loaded, so an unloaded ad means waiting another five taps.
     */
    private void loadAdAfterCounter() {
        counter--;
        if (counter <= 0) {
            counter = 5;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }


    /**
     * True hides the grid, preview, label and frame with INVISIBLE, keeping their space, and shows
     * the empty message; false uses GONE for the message so it takes no space.
     */
    private void toggleFavouritesVisibility(boolean showNoFavourites) {
        if (showNoFavourites) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            linearLayout_image.setVisibility(View.INVISIBLE);
            txtNoFav.setVisibility(View.VISIBLE);
            txtFaces.setVisibility(View.INVISIBLE);
            frameLayout_main.setVisibility(View.INVISIBLE);
        } else {
            txtNoFav.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            linearLayout_image.setVisibility(View.VISIBLE);
            txtFaces.setVisibility(View.VISIBLE);
            frameLayout_main.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only successful results are handled; a cancelled picker, camera or editor leaves
        // everything unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case WatchFaceUtility.REQ_CODE_GALLERY_PICKER: {
                    mSelectedImageUri = data.getData();
                    callAdobeImageEditor();
                    break;
                }
                case WatchFaceUtility.REQ_CODE_CAMERA_PICKER: {
                    // The camera has written into cameraImagePath, so no data from the intent is
                    // needed.
                    cameraAdobeIntent();
                    break;
                }

                case WatchFaceUtility.REQ_CODE_CSDK_IMAGE_EDITOR: {

                    // The editor reports the saved image through the "extra-output-uri" extra.
                    final Uri editedImageUri = data.getParcelableExtra("extra-output-uri");
                    try {
                        // The editor was forced to a 1:1 crop, so scaling to 400 by 400 with
                        // filtering keeps the image square.
                        final Bitmap bitmap = Bitmap.createScaledBitmap(
                                MediaStore.Images.Media.getBitmap(this.getContentResolver(), editedImageUri), 400, 400, true);

                        if (bitmap != null) {
                            if (mWatchFace == 1) {
                                imageviewRound.setImageBitmap(bitmap);
                            } else {
                                imageviewSquare.setAdjustViewBounds(true);
                                imageviewSquare.setImageBitmap(bitmap);
                            }
                            //In case of network slip we need to wait for connection to set the new watchface to phone and wear correctly
                            if (!connectToWear.isConnected()) {
                                WatchFaceUtility.showToast("Sending watch face...", getApplicationContext());
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        connectToWear.blockingConnectGoogleApiClient();
                                        connectToWear.sendDataToWear(bitmap);
                                        cameraClicked = false;
                                    }
                                };
                                new Thread(runnable).start();
                            } else {
                                connectToWear.sendDataToWear(bitmap);
                                cameraClicked = false;

                            }
                            //save and add to Favourites list
                            File internalFileImage = WatchFaceUtility.saveToInternalStorage(bitmap, this);
                            int returncode = WatchFaceUtility.insertIntoList(internalFileImage.getAbsolutePath());

                            //Delete the Camera File
                            File imgCamera = new File(cameraImagePath);
                            if (imgCamera.exists()) {
                                imgCamera.delete();
                            }

                            if (returncode != 0) {
                                WatchFaceUtility.showToast("Cannot add more than 500 Selfies", this);
                            }

                            myMoPubAdapter.notifyDataSetChanged();
                            // The new image is taken to be the last item of the raw adapter, e.g.
                            // with 3 images after insertion mPosition becomes 2, and that
                            // selection is saved.
                            mPosition = mAdapter.getItemCount() - 1;
                            saveEditorValue();
                            toggleFavouritesVisibility(false);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                }
            }
        }
    }

    /**
     * Continues only if the camera actually wrote the file, turning its path into a file URI for
     * the editor.
     */
    private void cameraAdobeIntent() {
        File imgFile = new File(cameraImagePath);
        if (imgFile.exists()) {
            mSelectedImageUri = Uri.fromFile(imgFile);
            callAdobeImageEditor();
            cameraClicked = false;
        }
    }

    /**
     * Does nothing without a selected image; otherwise the editor starts with a forced square crop
     * offered as its only, preselected ratio, and its result returns under
     * REQ_CODE_CSDK_IMAGE_EDITOR.
     */
    private void callAdobeImageEditor() {
        if (mSelectedImageUri != null) {

            final AdobeImageIntent.ForceCrop forceCropSettings = new AdobeImageIntent.ForceCrop.Builder()
                    .addCropRatio("Square", "1:1")
                    .withSelectedIndex(0)
                    .canInvert(true)
                    .build();
            final Intent imageEditorIntent = new AdobeImageIntent.Builder(this)
                    .setData(mSelectedImageUri)
                    .forceCrop(forceCropSettings)
                    .build();
            startActivityForResult(imageEditorIntent, WatchFaceUtility.REQ_CODE_CSDK_IMAGE_EDITOR);
        }
    }


    /**
     * Restores the preview at startup: with no favourites nothing changes, a cleared selection
     * shows the default image, and otherwise the stored image at mPosition is shown if it loads.
     */
    private void checkAndSetBitmapFromFile() {

        if (WatchFaceUtility.listFavImages.size() > 0) {
            if (mPosition == -1) {
                setImageViewOnPositionDefault();
            } else {
                Bitmap bitmap = WatchFaceUtility.loadImageFromStorage(mPosition, this);
                if (bitmap != null) {
                    if (mWatchFace == 1) {
                        imageviewRound.setImageBitmap(bitmap);
                    } else {
                        imageviewSquare.setAdjustViewBounds(true);
                        imageviewSquare.setImageBitmap(bitmap);
                    }
                }
            }
        }

    }
}
