/*
 * Robolectric tests of WatchFaceConfig's menus and of SettingActivity. Before each test a round
 * shape is stored and a config activity is started. Settings are opened from the drawer or the
 * toolbar and changed through their Preference objects. Checks read what reached the watch through
 * WatchFaceConfigTest.watchValues, what was logged under the FirebaseAnalytics tag, and the
 * config's preview views after it resumes. They also check the market intents that the rate and
 * other-apps items start.
 */
package com.galrora.watchface.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndMenusTest {
  private ActivityController<WatchFaceConfig> controller;
  private WatchFaceConfig config;

  @Before public void start() {
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("WATCHFACE", 1).commit();
    Wearable.DataApi.getPuts().clear();
    controller = Robolectric.buildActivity(WatchFaceConfig.class, new Intent().putExtra("PEER_ID", "peer")).setup();
    config = controller.get();
  }

  private SettingActivity openSettings(Intent intent) {
    assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
  }

  /**
   * Preference keys are string resources, looked up through the config.
   */
  private String key(int id) {
    return config.getString(id);
  }

  private String analytics() {
    // All FirebaseAnalytics log messages are joined by newlines so the tests can check for
    // substrings.
    StringBuilder log = new StringBuilder();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
      log.append(item.msg).append('\n');
    }
    return log.toString();
  }

  @Test public void everySettingChangeReachesTheWatchAndThePreviewFollows() {
    ((NavigationView) config.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.action_settings, 0);
    // Choosing settings in the drawer must start SettingActivity, which is then built from that
    // intent.
    SettingActivity settings = openSettings(shadowOf(config).getNextStartedActivity());
    // With the config paused and stopped and the record emptied, anything put to the watch below
    // comes from the settings screen itself.
    controller.pause().stop();
    Wearable.DataApi.getPuts().clear();

    ((ListPreference) settings.findPreference(key(R.string.PREF_WATCH_TYPE))).setValue("Digital");
    ((CheckBoxPreference) settings.findPreference(key(R.string.PREF_DYNAMIC_COLR))).setChecked(false);
    ((CheckBoxPreference) settings.findPreference(key(R.string.PREF_SPEAKER_TOGGLE))).setChecked(true);
    ((CheckBoxPreference) settings.findPreference(key(R.string.PREF_SPEAKER_HOURLY_TOGGLE))).setChecked(true);
    ((ListPreference) settings.findPreference(key(R.string.PREF_DIGITALTEXT_DIRECTION))).setValue("Bottom");
    ((ListPreference) settings.findPreference(key(R.string.PREF_DIGITALTEXT_FONT))).setValue("12");

    Map<String, Object> watch = WatchFaceConfigTest.watchValues();
    // Digital must be sent as WATCH_TYPE false. The font is a string in preferences but must
    // arrive as the Integer 12, so a String or Long would fail the check.
    assertEquals(false, watch.get("WATCH_TYPE"));
    assertEquals(false, watch.get("DYNAMIC_COLOR"));
    assertEquals(true, watch.get("SPEAKER_TOGGLE"));
    assertEquals(true, watch.get("SPEAKER_HOURLY_TOGGLE"));
    assertEquals("Bottom", watch.get("DIGITALTEXT_DIRECTION"));
    assertEquals(12, watch.get("DIGITALTEXT_FONT"));
    String logged = analytics();
    // Each change must be logged, either by its value or by its key; the font change shows as
    // item_id=12.
    for (String value : new String[] {"Digital", key(R.string.PREF_DYNAMIC_COLR), key(R.string.PREF_SPEAKER_TOGGLE),
        key(R.string.PREF_SPEAKER_HOURLY_TOGGLE), "Bottom", "item_id=12"}) {
      assertTrue(value + " in " + logged, logged.contains(value));
    }

    // The settings toolbar is found by walking three parents up from the list to a LinearLayout
    // whose first child is the Toolbar. Clicking each ImageButton in it presses the navigation
    // button, which must finish the settings.
    Toolbar bar = (Toolbar) ((LinearLayout) settings.findViewById(android.R.id.list).getParent().getParent().getParent()).getChildAt(0);
    for (int i = 0; i < bar.getChildCount(); i++) {
      if (bar.getChildAt(i) instanceof ImageButton) {
        bar.getChildAt(i).performClick();
      }
    }
    assertTrue(settings.isFinishing());

    Wearable.DataApi.getPuts().clear();
    // Bringing the config back must resend the settings and refresh the preview. The tick image
    // must be hidden and the digital text shown at bottom centre, with the time as H:MM or HH:MM
    // and a typeface set.
    controller.restart().resume();
    assertEquals(View.GONE, config.findViewById(R.id.image_tick).getVisibility());
    LinearLayout digital = config.findViewById(R.id.linearDigitalText);
    assertEquals(View.VISIBLE, digital.getVisibility());
    assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, digital.getGravity());
    assertTrue(((TextView) config.findViewById(R.id.txt_digitalText)).getText().toString().matches("\\d{1,2}:\\d\\d"));
    assertNotNull(((TextView) config.findViewById(R.id.txt_digitalCal)).getTypeface());
    assertEquals(false, WatchFaceConfigTest.watchValues().get("WATCH_TYPE"));
    assertEquals(12, WatchFaceConfigTest.watchValues().get("DIGITALTEXT_FONT"));
  }

  @Test public void digitalDisablesDynamicColourAndAnalogEnablesIt() {
    // Stored directly, so the settings screen opens already in digital mode.
    PreferenceManager.getDefaultSharedPreferences(config).edit().putString(key(R.string.PREF_WATCH_TYPE), "Digital").commit();
    shadowOf(config).clickMenuItem(R.id.action_settings_toolbar);
    SettingActivity settings = openSettings(shadowOf(config).getNextStartedActivity());
    // Dynamic colour must be disabled while the type is Digital and enabled again on Analog, which
    // must also send WATCH_TYPE true.
    assertFalse(settings.findPreference(key(R.string.PREF_DYNAMIC_COLR)).isEnabled());
    ((ListPreference) settings.findPreference(key(R.string.PREF_WATCH_TYPE))).setValue("Analog");
    assertTrue(settings.findPreference(key(R.string.PREF_DYNAMIC_COLR)).isEnabled());
    assertEquals(true, WatchFaceConfigTest.watchValues().get("WATCH_TYPE"));
    ((ListPreference) settings.findPreference(key(R.string.PREF_WATCH_TYPE))).setValue("Digital");
    assertFalse(settings.findPreference(key(R.string.PREF_DYNAMIC_COLR)).isEnabled());
  }

  @Test public void everyStoredFontIndexLoadsItsFontAndIsSentAsAnInt() {
    // Each index of FONTS_PATH is stored as text; a pause and resume must resend it as that int.
    for (int font = 0; font < WatchFaceUtility.FONTS_PATH.length; font++) {
      PreferenceManager.getDefaultSharedPreferences(config).edit().putString(key(R.string.PREF_DIGITALTEXT_FONT), String.valueOf(font)).commit();
      controller.pause().resume();
      assertEquals(font, WatchFaceConfigTest.watchValues().get("DIGITALTEXT_FONT"));
    }
  }

  @Test public void rateUsAndOurOtherAppsOpenTheMarketFromTheDrawerAndTheToolbar() {
    NavigationView drawer = config.findViewById(R.id.navigation_view);
    drawer.getMenu().performIdentifierAction(R.id.action_rateus, 0);
    // Both items must open the market, from the drawer and again from the toolbar menu.
    assertMarket("market://details?id=com.galrora.watchface.selfie");
    drawer.getMenu().performIdentifierAction(R.id.action_ourotherapp, 0);
    assertMarket("market://search?q=pub:Sample Studio");
    shadowOf(config).clickMenuItem(R.id.action_rateus);
    assertMarket("market://details?id=com.galrora.watchface.selfie");
    shadowOf(config).clickMenuItem(R.id.action_ourotherapp);
    assertMarket("market://search?q=pub:Sample Studio");
  }

  private void assertMarket(String uri) {
    // The next started activity must be a VIEW of exactly this Uri.
    Intent view = shadowOf(config).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(uri, view.getData().toString());
  }
}
