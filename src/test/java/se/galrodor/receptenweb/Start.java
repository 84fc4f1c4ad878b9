/*
 * Runs the app the way a launcher would: it resolves the manifest's launcher activity, takes it
 * through its start-up under Robolectric and prints its title and first loaded URL. It asserts
 * nothing, so it only fails if the start itself throws.
 */
package se.galrodor.receptenweb;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: Robolectric as host opens the manifest's MAIN/LAUNCHER activity through its life cycle.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  @Test
  public void start() throws Exception {
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("se.galrodor.receptenweb");
    // The class is found by name from the intent, so it follows whatever the manifest declares;
    // asSubclass throws if that class is not an Activity.
    Class<? extends Activity> launcher =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
    WebView webView = activity.findViewById(R.id.web_view);
    // Printed rather than asserted, so the output has to be read by hand.
    System.out.println(activity.getTitle());
    System.out.println(shadowOf(webView).getLastLoadedUrl());
  }
}
