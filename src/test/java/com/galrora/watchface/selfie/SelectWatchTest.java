/*
 * Robolectric tests of SelectWatch, the watch-shape chooser that precedes WatchFaceConfig. Next
 * must stay invisible until a shape is tapped. The tapped shape's image must switch to its colour
 * drawable and the other shape's image to grey. Next must store WATCHFACE as 1 for round or 2 for
 * square, pass the peer id on and finish. Once a shape is stored, a new launch must go straight to
 * the config.
 */
package com.galrora.watchface.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectWatchTest {

  @Test public void roundThenNextSavesTheShapeAndOpensTheConfigWithThePeerId() {
    // The peer id arrives under the wearable extra key and must be passed on under the short key
    // PEER_ID.
    Intent launch = new Intent().putExtra("android.support.wearable.watchface.extra.PEER_ID", "peer-7");
    SelectWatch chooser = Robolectric.buildActivity(SelectWatch.class, launch).setup().get();
    View next = chooser.findViewById(R.id.btnNext);
    assertEquals(View.INVISIBLE, next.getVisibility());

    chooser.findViewById(R.id.imageViewRound).performClick();
    assertEquals(View.VISIBLE, next.getVisibility());
    assertEquals(R.drawable.circle_color, drawableOf(chooser, R.id.imageViewRound));
    assertEquals(R.drawable.square_grey, drawableOf(chooser, R.id.imageViewSquare));
    next.performClick();

    assertEquals(1, PreferenceManager.getDefaultSharedPreferences(chooser).getInt("WATCHFACE", 0));
    Intent config = shadowOf(chooser).getNextStartedActivity();
    assertEquals(WatchFaceConfig.class.getName(), config.getComponent().getClassName());
    assertEquals("peer-7", config.getStringExtra("PEER_ID"));
    assertTrue(chooser.isFinishing());

    // With WATCHFACE now stored, a second launch must show no Next button and start the config
    // directly.
    SelectWatch again = Robolectric.buildActivity(SelectWatch.class, launch).setup().get();
    assertNull(again.findViewById(R.id.btnNext));
    assertEquals(WatchFaceConfig.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
  }

  @Test public void squareGreysTheRoundImageAndSavesTwo() {
    SelectWatch chooser = Robolectric.buildActivity(SelectWatch.class).setup().get();
    chooser.findViewById(R.id.imageViewRound).performClick();
    chooser.findViewById(R.id.imageViewSquare).performClick();
    // Tapping square after round must grey the round image again.
    assertEquals(R.drawable.circle_grey, drawableOf(chooser, R.id.imageViewRound));
    assertEquals(R.drawable.square_color, drawableOf(chooser, R.id.imageViewSquare));
    chooser.findViewById(R.id.btnNext).performClick();
    assertEquals(2, PreferenceManager.getDefaultSharedPreferences(chooser).getInt("WATCHFACE", 0));
  }

  /**
   * Returns the resource id the image view's drawable was created from.
   */
  private static int drawableOf(SelectWatch chooser, int id) {
    return shadowOf(((ImageView) chooser.findViewById(id)).getDrawable()).getCreatedFromResId();
  }
}
