/*
 * Launches the app the way a launcher would and prints what it shows. The MAIN/LAUNCHER intent is
 * resolved against the manifest, and the first match is built and set up with Robolectric. Its
 * title and visible view tree are written to standard output, followed by any activity it started
 * at once.
 */
package com.galrora.watchface.selfie;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * Starts the app as Android does: resolves the manifest's MAIN/LAUNCHER activity, starts it under
 * Robolectric and prints what its first screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  @Test public void start() throws Exception {
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
    // Takes the first match; an empty result would throw here.
    String name = found.get(0).activityInfo.name;
    launch.setClassName(RuntimeEnvironment.getApplication(), name);
    // Loads the resolved class by name, so a change of launcher activity needs no change here.
    Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
    System.out.println("Launcher activity: " + name);
    System.out.println("Title: " + activity.getTitle());
    print(activity, activity.getWindow().getDecorView(), "");
    // Reports an activity that the launcher activity started during setup, if there was one.
    Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
    if (next != null) {
      System.out.println("It went on to: " + next.getComponent().getClassName());
    }
  }

  private static void print(Activity activity, View view, String indent) {
    // A view that isn't VISIBLE is skipped together with its whole subtree.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    String id = view.getId() == View.NO_ID ? "" : " #" + activity.getResources().getResourceEntryName(view.getId());
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    // Views with neither id nor text are not printed, but their children still are, two spaces
    // deeper.
    if (!id.isEmpty() || !text.isEmpty()) {
      System.out.println(indent + view.getClass().getSimpleName() + id + text);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(activity, ((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }
}
