package se.galrodor.receptenweb;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class ReceptenWeb extends Activity {

  /**
   * Tag used in logging. 
   */
  final String LOG_TAG = getClass().getName();

  final String URL_START = "https://www.cookbook.example";
  final String URL_SEARCH = "https://www.cookbook.example/soek_recept";
  final String URL_CATEGORIES = "https://www.cookbook.example/hitta-recept";
  final String STATE_URL = "STATE_URL";

  private WebView webView;

  /**
   * Keeps the current URL for state saves/restores.
   */
  private String currentURL;

  /**
   * Anonymous classes below use this reference, because inside them "this" is the anonymous
   * instance.
   */
  final Activity activity = this;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      currentURL = savedInstanceState.getString(STATE_URL);
    }

    // This is null both when there is no saved state and when the saved URL was null, because
    // nothing had loaded yet; either way the start page is used.
    if (currentURL == null) {
      currentURL = URL_START;
    }

    initUI(currentURL);
  }

  /**
   * On saving instance state. Saves the {@code WebView URL}.
   * 
   * @param  savedInstanceState the bundle containing the instance state.
   */
  @Override
  public void onSaveInstanceState (Bundle savedInstanceState) {
    // The URL can be null if no page has loaded, for example when the first load was skipped while
    // offline.
    savedInstanceState.putString(STATE_URL, webView.getUrl());

    super.onSaveInstanceState(savedInstanceState);
  }

  /**
   * Initialize the user interface.
   * 
   * @param  currentUrl the url to load at startup.
   */
  private void initUI(String currentUrl) {
    setContentView(R.layout.main);

    /*
     * Keep the screen powered while the activity is shown.
     */
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    webView = findViewById(R.id.web_view);

    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView webView, int progress) {

        // Activities and WebViews measure progress with different scales.
        activity.setTitle("Laddar...");
        // WebView reports progress from 0 to 100, but the activity's progress bar runs from 0 to
        // 10000, so 37 becomes 3700.
        activity.setProgress(progress * 100);
        if (progress == 100) {
          // The title goes back to the app name only once progress reaches 100.
          activity.setTitle(R.string.app_name);
        }
      }
    });

    webView.setWebViewClient(new WebViewClient() {

      @Override
      public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        Log.e(this.getClass().getName(), "errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
      }

      @Override 
      public boolean shouldOverrideUrlLoading (WebView webView, String url){
        // Links stay inside this WebView instead of opening another app, and they skip the
        // connectivity check in loadUrl.
        webView.loadUrl(url);
        return true; //do not start the URL with the default handler.
      }

    });

    webView.getSettings().setJavaScriptEnabled(true);

    loadUrl(currentUrl);
  }

  /**
   * Loads an URL in the {@code WebView webView}. No URL will be loaded if the internet connection is not available.
   * 
   * @param  url the url to load.
   */
  private void loadUrl(String url) {

    if (NetworkDetectionService.isInternetAvailable(activity)) {
      webView.loadUrl(url);
    } else {
      Toast.makeText(this, "Internet \u00e4r inte tillg\u00e4ngligt.", Toast.LENGTH_SHORT).show();
    }

  }

  /**
   * On key down event, used to handle web view navigation.
   * 
   * @param  keyCode the key code.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // Check if the key event was the Back button and if there's history
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    // If it wasn't the Back key or there's no web page history, bubble up to the default
    // system behavior (probably exit the activity)
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // setContentView inflates a new WebView, so back history is lost and only the current URL is
    // reloaded. Before any page has loaded, for example after an offline start, it has no URL, so
    // the start page is used as in onCreate.
    String currentUrl = webView.getUrl();
    initUI(currentUrl != null ? currentUrl : URL_START);
  }

  /**
   * Handle options menu.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu, menu);
    return true;
  }

  /**
   * Event for option item selected.
   * 
   * @param  item The menu item that was selected.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId())
    {
      case R.id.menuCategories:
        // Menu items also load directly, so no offline toast is shown here.
        webView.loadUrl(URL_CATEGORIES);
        return true;

      case R.id.menuSearch:
        webView.loadUrl(URL_SEARCH);
        return true;

      case R.id.menuStart:
        webView.loadUrl(URL_START);
        return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
