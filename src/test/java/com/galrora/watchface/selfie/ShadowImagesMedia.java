package com.galrora.watchface.selfie;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Test host only: a Robolectric shadow of MediaStore.Images.Media. Robolectric's own shadow answers
 * getBitmap with a blank 100x100 bitmap whatever the Uri; Android decodes the image behind the Uri,
 * and so does this one. WatchFaceConfig reads the edited image through it. Registered for every
 * run, tests and the start command alike, by the shadows= line in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

  @Implementation
  protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
    try (InputStream in = cr.openInputStream(url)) {
      return BitmapFactory.decodeStream(in);
    }
  }
}
