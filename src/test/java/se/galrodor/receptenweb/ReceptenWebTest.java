/*
 * Robolectric tests that start ReceptenWeb from the package's launcher intent and check what its
 * WebView loads through ShadowWebView, and what the title and toasts show. Each test calls
 * launch() first, which saves the ActivityController in a field so that rotation and recreation
 * act on the activity that launch() made. Network state is set on the shadow ConnectivityManager
 * before launch(), since the offline test expects the start page to be skipped and a toast shown.
 * History, link clicks, load progress and load errors are driven by calling the shadow WebView and
 * its clients directly.
 */
package se.galrodor.receptenweb;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceptenWebTest {

  /**
   * Replaced by every launch(), so configurationChange and recreate always act on the most
   * recently launched activity.
   */
  ActivityController<ReceptenWeb> controller;

  /** Starts the app from its launcher entry, as the host does. */
  ReceptenWeb launch() {
    Context context = RuntimeEnvironment.getApplication();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    // Fails unless the manifest's launcher entry resolves to ReceptenWeb, so the tests run the
    // same start path as the device.
    assertEquals(ReceptenWeb.class.getName(), intent.getComponent().getClassName());
    // setup() takes the activity through create, start, resume and visible, so the page load made
    // at start has already happened.
    controller = Robolectric.buildActivity(ReceptenWeb.class, intent).setup();
    return controller.get();
  }

  static WebView webView(ReceptenWeb activity) {
    return activity.findViewById(R.id.web_view);
  }

  static ShadowWebView web(ReceptenWeb activity) {
    return shadowOf(webView(activity));
  }

  @Test
  public void startOnlineLoadsStartPageUnderAppName() {
    ReceptenWeb activity = launch();
    assertEquals("https://www.cookbook.example", web(activity).getLastLoadedUrl());
    assertEquals("Recepten", activity.getTitle().toString());
    assertNull(ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void startWithoutConnectedNetworkLoadsNothingAndShowsToast() {
    // A Wi-Fi network that exists but is not connected; together with null (no active network) it
    // covers both offline cases.
    NetworkInfo disconnected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
    for (NetworkInfo networkInfo : new NetworkInfo[] {null, disconnected}) {
      shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
          .setActiveNetworkInfo(networkInfo);
      // Clears the toast left by the previous iteration, so the assertion only sees a toast raised
      // by this launch.
      ShadowToast.reset();
      assertNull(web(launch()).getLastLoadedUrl());
      assertEquals("Internet \u00e4r inte tillg\u00e4ngligt.", ShadowToast.getTextOfLatestToast());
    }
  }

  @Test
  public void menuShowsItemsThatLoadTheirPages() {
    ReceptenWeb activity = launch();
    Menu menu = new RoboMenu(activity);
    assertTrue(activity.onCreateOptionsMenu(menu));
    assertEquals(3, menu.size());
    int[] ids = {R.id.menuSearch, R.id.menuCategories, R.id.menuStart};
    String[] titles = {"S\u00f6k", "Kategorier", "Start"};
    // Menu item i is expected to load urls[i], so these three arrays must stay in the same order.
    String[] urls = {activity.URL_SEARCH, activity.URL_CATEGORIES, activity.URL_START};
    for (int i = 0; i < ids.length; i++) {
      assertEquals(titles[i], menu.findItem(ids[i]).getTitle().toString());
      assertTrue(shadowOf(activity).clickMenuItem(ids[i]));
      assertEquals(urls[i], web(activity).getLastLoadedUrl());
    }
  }

  /**
   * Sends both the down and the up event of one back press, as a real key does.
   */
  static void pressBack(ReceptenWeb activity) {
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }

  @Test
  public void backGoesBackInHistoryElseFinishes() {
    ReceptenWeb activity = launch();
    // Two history entries make the first back press go back one page; after that no earlier entry
    // is left to go back to.
    web(activity).pushEntryToHistory(activity.URL_START);
    web(activity).pushEntryToHistory(activity.URL_SEARCH);
    pressBack(activity);
    assertEquals(1, web(activity).getGoBackInvocations());
    assertFalse(activity.isFinishing());
    pressBack(activity);
    // The count stays at 1 because the second press finds no history and finishes the activity
    // instead of calling goBack.
    assertEquals(1, web(activity).getGoBackInvocations());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void linkLoadsInSameWebView() {
    ReceptenWeb activity = launch();
    String link = activity.URL_START + "/recept/1";
    // Returning true means the client handled the link itself, and the last loaded URL shows that
    // it went into the same WebView.
    assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(webView(activity), link));
    assertEquals(link, web(activity).getLastLoadedUrl());
  }

  @Test
  public void titleShowsLoadingUntilProgressReaches100() {
    ReceptenWeb activity = launch();
    // Any progress below 100, such as 37, must show the loading title.
    web(activity).getWebChromeClient().onProgressChanged(webView(activity), 37);
    assertEquals("Laddar...", activity.getTitle().toString());
    web(activity).getWebChromeClient().onProgressChanged(webView(activity), 100);
    assertEquals("Recepten", activity.getTitle().toString());
  }

  @Test
  public void rotationLaysOutNewWebViewOnCurrentUrl() {
    ReceptenWeb activity = launch();
    shadowOf(activity).clickMenuItem(R.id.menuSearch);
    WebView before = webView(activity);
    Configuration landscape = new Configuration(activity.getResources().getConfiguration());
    landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
    // The same activity object survives the change, but the WebView is replaced and must reload
    // the page shown before it.
    controller.configurationChange(landscape);
    assertSame(activity, controller.get());
    assertNotSame(before, webView(activity));
    assertEquals(activity.URL_SEARCH, web(activity).getLastLoadedUrl());
    // After an offline start nothing has loaded, so rotating once online loads the start page.
    ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
    // Saved so the connection can be restored after the offline launch below.
    NetworkInfo online = network.getActiveNetworkInfo();
    shadowOf(network).setActiveNetworkInfo(null);
    activity = launch();
    shadowOf(network).setActiveNetworkInfo(online);
    // Nothing loaded during the offline start, so rotating once online must fall back to the start
    // page rather than to an empty URL.
    controller.configurationChange(landscape);
    assertEquals(activity.URL_START, web(activity).getLastLoadedUrl());
  }

  @Test
  public void savedUrlIsLoadedOnRecreate() {
    ReceptenWeb activity = launch();
    shadowOf(activity).clickMenuItem(R.id.menuCategories);
    // Unlike the rotation above, this builds a new activity, which has to take the URL from its
    // saved state.
    controller.recreate();
    assertNotSame(activity, controller.get());
    assertEquals(activity.URL_CATEGORIES, web(controller.get()).getLastLoadedUrl());
  }

  @Test
  public void loadErrorIsLogged() {
    ReceptenWeb activity = launch();
    web(activity).getWebViewClient().onReceivedError(
        webView(activity), WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "u");
    // ERROR_HOST_LOOKUP has the value -2, so the logged message must contain errorCode = -2
    // together with the description and URL passed in.
    assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.ERROR
        && log.msg.equals("errorCode = -2 description = host lookup failingUrl = u")));
  }
}
