/*
 * Stand-in for Adobe's image editor screen (not served here). It decodes the source image, crops
 * it, centred, to the selected ratio, writes the result to a JPEG file and returns RESULT_OK with
 * that file's Uri under "extra-output-uri"; RESULT_CANCELED when the source cannot be read.
 */
package com.adobe.creativesdk.aviary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageEditorActivity extends Activity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent request = getIntent();
    String ratio = request.getStringArrayExtra(AdobeImageIntent.EXTRA_CROP_RATIOS)[request.getIntExtra(AdobeImageIntent.EXTRA_CROP_SELECTED, 0)];
    String[] sides = ratio.split(":");
    float aspect = Float.parseFloat(sides[0]) / Float.parseFloat(sides[1]);
    try {
      Bitmap source;
      try (InputStream in = getContentResolver().openInputStream(request.getData())) {
        source = BitmapFactory.decodeStream(in);
      }
      if (source == null) {
        throw new IOException("not an image: " + request.getData());
      }
      int width = source.getWidth();
      int height = source.getHeight();
      int cropWidth = Math.min(width, Math.round(height * aspect));
      int cropHeight = Math.min(height, Math.round(width / aspect));
      Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
      File output = new File(getCacheDir(), "edited_" + System.currentTimeMillis() + ".jpg");
      try (OutputStream out = new FileOutputStream(output)) {
        cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
      }
      setResult(RESULT_OK, new Intent().putExtra(AdobeImageIntent.EXTRA_OUTPUT_URI, Uri.fromFile(output)));
    } catch (IOException e) {
      Log.e("ImageEditor", "cannot edit " + request.getData(), e);
      setResult(RESULT_CANCELED);
    }
    finish();
  }
}
