package com.galrora.watchface.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceConfigTest {

  @Before public void roundWatchAndNothingSentYet() {
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("WATCHFACE", 1).commit();
    Wearable.DataApi.getPuts().clear();
  }

  /** The last value of every key that reached the watch. */
  static Map<String, Object> watchValues() {
    Map<String, Object> values = new HashMap<>();
    for (DataMap put : Wearable.DataApi.getPuts()) {
      // Only these seven keys are gathered; a later put overwrites an earlier value, and a key
      // never sent stays absent.
      for (String key : new String[] {"WATCH_TYPE", "DIGITALTEXT_FONT", "DYNAMIC_COLOR", "DIGITALTEXT_DIRECTION",
          "SPEAKER_TOGGLE", "SPEAKER_HOURLY_TOGGLE", "WATCH_IMAGE"}) {
        if (put.get(key) != null) {
          values.put(key, put.get(key));
        }
      }
    }
    return values;
  }

  @Test public void opensWithARoundAnalogPreviewNoFavouritesAndSendsTheSettings() {
    Intent intent = new Intent().putExtra("PEER_ID", "peer-7");
    WatchFaceConfig config = Robolectric.buildActivity(WatchFaceConfig.class, intent).setup().get();

    assertTrue(config.findViewById(R.id.watchImage) instanceof CircularImageView);
    assertEquals(View.VISIBLE, config.findViewById(R.id.image_tick).getVisibility());
    assertEquals(View.GONE, config.findViewById(R.id.linearDigitalText).getVisibility());
    assertEquals(View.VISIBLE, config.findViewById(R.id.txtNoFavSelected).getVisibility());
    assertEquals(View.INVISIBLE, config.findViewById(R.id.recyclerview).getVisibility());
    assertEquals("Favourites", ((TabLayout) config.findViewById(R.id.tabs)).getTabAt(0).getText());

    // A non-urgent put is recorded only once an urgent put follows it, so unflushed settings are
    // missing here and compare as null.
    Map<String, Object> watch = watchValues();
    assertEquals(true, watch.get("WATCH_TYPE"));
    assertEquals(0, watch.get("DIGITALTEXT_FONT"));
    assertEquals(true, watch.get("DYNAMIC_COLOR"));
    assertEquals("Top", watch.get("DIGITALTEXT_DIRECTION"));
    assertEquals(false, watch.get("SPEAKER_TOGGLE"));
    assertEquals(false, watch.get("SPEAKER_HOURLY_TOGGLE"));
  }
}
