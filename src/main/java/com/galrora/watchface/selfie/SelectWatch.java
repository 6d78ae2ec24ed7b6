/*
 * First-run screen for picking a round or square watch: a saved WATCHFACE value skips straight to
 * WatchFaceConfig, otherwise the user taps a shape and Next saves 1 for round or 2 for square,
 * then goes on. The peer id from the launching intent is passed on as PEER_ID.
 */
package com.galrora.watchface.selfie;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class SelectWatch extends AppCompatActivity {

  private Button btnNext;
  private ImageView ivRound, ivSquare;
  private SharedPreferences mSp;

  private int watchFace;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mSp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    setTitle("Select your watch");

    watchFace = mSp.getInt("WATCHFACE", 0);

    // 0 is the default, meaning no shape has been saved yet.
    if (watchFace == 0) {
      setContentView(R.layout.activity_choose_watch);
      setTitle("Select your watch");

      ivRound = findViewById(R.id.imageViewRound);
      ivSquare = findViewById(R.id.imageViewSquare);
      btnNext = findViewById(R.id.btnNext);

      // Next stays hidden until a shape is tapped, so it cannot be pressed while watchFace is
      // still 0.
      if (btnNext != null) {
        btnNext.setVisibility(View.INVISIBLE);
      }
    } else {
      callIntentAnalog();
    }
  }

  public void clickRoundGrey(View view) {
    btnNext.setVisibility(View.VISIBLE);
    ivRound.setImageResource(R.drawable.circle_color);
    ivSquare.setImageResource(R.drawable.square_grey);
    watchFace = 1;
  }

  public void clickSquareGrey(View view) {
    btnNext.setVisibility(View.VISIBLE);
    ivRound.setImageResource(R.drawable.circle_grey);
    ivSquare.setImageResource(R.drawable.square_color);
    watchFace = 2;
  }

  public void clickNext(View view) {
    SharedPreferences.Editor mEditor = mSp.edit();
    mEditor.putInt("WATCHFACE", watchFace);
    mEditor.apply();
    callIntentAnalog();
  }

  /**
   * finish removes this screen, so going back from the config screen does not return here.
   */
  private void callIntentAnalog() {
    Intent intentAnalog = new Intent(this, WatchFaceConfig.class);
    intentAnalog.putExtra("PEER_ID", getIntent().getStringExtra("android.support.wearable.watchface.extra.PEER_ID"));
    startActivity(intentAnalog);
    finish();
  }
}
