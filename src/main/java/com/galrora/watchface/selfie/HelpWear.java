/*
 * Shows a single dialog with a fixed title and message on launch and closes the activity when its
 * one button is pressed.
 */
package com.galrora.watchface.selfie;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class HelpWear extends AppCompatActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    String title = "Settings";
    String messageText = "Please select Talking Watch Face app from your App Drawer to select different watch faces";
    String okText = "Dismiss";

    // With setCancelable(false) the back key does not dismiss the dialog, so the button is the way
    // to finish.
    builder.setMessage(messageText).setCancelable(false).setTitle(title).setPositiveButton(okText, new DialogInterface.OnClickListener() {
      public void onClick(final DialogInterface dialog, final int id) {
        HelpWear.this.finish();
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }
}
