/*
 * Walks the start, intro and menu screens, the in-app web page and the app-open ad manager through
 * Robolectric. Navigation tests click a view and read the next started intent. The web page test
 * drives its WebChromeClient callbacks. For the file chooser, it installs a WebView provider
 * through reflection for the length of that check. Support.get and Support.set reach the private
 * fields and statics the assertions depend on.
 */
package com.dorlalio.browser.videodownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dorlalio.browser.videodownloader.activity.AppOpenManager;
import com.dorlalio.browser.videodownloader.activity.FirstActivity;
import com.dorlalio.browser.videodownloader.activity.MyApplication;
import com.dorlalio.browser.videodownloader.activity.NextActivity;
import com.dorlalio.browser.videodownloader.activity.StartActivity;
import com.dorlalio.browser.videodownloader.activity.WebviewActivity;
import com.dorlalio.browser.videodownloader.tabbed.Main_Tabbed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The games address that each games entry point is expected to open, either through
     * WebviewActivity's url extra or as an outside view intent.
     */
    private static final String GAMES = "https://www.gamezop.com/?id=GAMEZOP_PARTNER_ID";

    /**
     * The click must start its activity at once. getNextStartedActivity then pops that intent, or
     * gives null if none was started.
     */
    private static Intent clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void appStartReachesAppOpenManagerAndStartScreenNavigates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering the lifecycle-process provider initialises the process lifecycle owner, so
        // starting the activity moves the process to ON_START.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();

        // ON_START of the process reached AppOpenManager.onStart, which showed the app-open ad
        Object manager = Support.get(new MyApplication(), "appOpenManager");
        assertFalse((Boolean) Support.get(manager, "showOnStart"));

        assertEquals(FirstActivity.class.getName(), clickAndGetStarted(activity, R.id.tv_start).getComponent().getClassName());
        // gif_2 opens the games address inside the app, in WebviewActivity.
        Intent games = clickAndGetStarted(activity, R.id.gif_2);
        assertEquals(WebviewActivity.class.getName(), games.getComponent().getClassName());
        assertEquals(GAMES, games.getStringExtra("url"));

        // Back on the start screen finishes it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void introScreenHandsGamesToOutsideViewer() {
        NextActivity activity = Robolectric.setupActivity(NextActivity.class);
        assertEquals(FirstActivity.class.getName(), clickAndGetStarted(activity, R.id.tv_start).getComponent().getClassName());
        // Here the games address leaves the app as an ACTION_VIEW intent, unlike on the start
        // screen.
        Intent games = clickAndGetStarted(activity, R.id.gif_3);
        assertEquals(Intent.ACTION_VIEW, games.getAction());
        assertEquals(Uri.parse(GAMES), games.getData());
    }

    @Test
    public void menuScreenOpensGuideGamesAndTabs() {
        FirstActivity activity = Robolectric.setupActivity(FirstActivity.class);
        // help and tips both open the guide page, watchtutorial opens the games address and
        // getstarted opens the tabbed screen.
        assertEquals("https://guide.example/", clickAndGetStarted(activity, R.id.help).getStringExtra("url"));
        assertEquals("https://guide.example/", clickAndGetStarted(activity, R.id.tips).getStringExtra("url"));
        assertEquals(GAMES, clickAndGetStarted(activity, R.id.watchtutorial).getStringExtra("url"));
        assertEquals(Main_Tabbed.class.getName(), clickAndGetStarted(activity, R.id.getstarted).getComponent().getClassName());
    }

    @Test
    public void inAppPageLoadsGoesBackShowsFullscreenAndPicksFiles() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("url", "https://example.org/");
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadowWebView = shadowOf(webView);
        // The screen loads the address passed in the url extra.
        assertEquals("https://example.org/", shadowWebView.getLastLoadedUrl());

        // Back goes back within the page while there is history, and finishes the screen only when
        // there is none.
        shadowWebView.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowWebView.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        WebChromeClient chrome = shadowWebView.getWebChromeClient();
        // There is no poster before fullscreen. Showing a custom view adds it to the window's
        // decor view and provides a poster, and hiding it detaches the view again.
        assertNull(chrome.getDefaultVideoPoster());
        View video = new View(activity);
        chrome.onShowCustomView(video, () -> { });
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertNotNull(chrome.getDefaultVideoPoster());
        chrome.onHideCustomView();
        assertNull(video.getParent());

        // Params whose createIntent asks for any content type, while the other methods return
        // empty values.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        };
        List<Uri[]> picked = new ArrayList<>();
        // True tells the page its callback will be answered. The chooser is started for a result
        // with request code 100.
        assertTrue(chrome.onShowFileChooser(webView, picked::add, params));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, chooser.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        // Robolectric has no WebView provider, which parses a picker's result on a device: this
        // one reads the picked URI, or null when the pick was cancelled.
        Object statics = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebViewFactoryProvider.Statics.class},
                (proxy, method, args) -> (int) args[0] == Activity.RESULT_OK ? new Uri[] {((Intent) args[1]).getData()} : null);
        // Each proxy answers every method the same way: the provider returns statics for any call,
        // and statics treats its arguments as a result code and an intent.
        Support.set(WebViewFactory.class, null, "sProviderInstance", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebViewFactoryProvider.class}, (proxy, method, args) -> statics));
        try {
            Uri file = Uri.parse("content://media/external/file/7");
            shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
            // The picked URI reaches the page's callback as a one-element array.
            assertArrayEquals(new Uri[] {file}, picked.get(0));
            // A cancelled pick answers null, and the page may ask again
            assertTrue(chrome.onShowFileChooser(webView, picked::add, params));
            // A cancelled pick must still answer the callback, with null, so the second request is
            // accepted and answered too.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            assertEquals(2, picked.size());
            assertNull(picked.get(1));
        } finally {
            // Cleared in finally so later tests never see this provider.
            Support.set(WebViewFactory.class, null, "sProviderInstance", null);
        }
    }

    @Test
    public void appOpenAdShowsOncePerManagerAndOnlyWhileFresh() throws Exception {
        // The manager is built directly on the app object, so its callbacks can be called by hand
        // in a chosen order.
        AppOpenManager manager = new AppOpenManager((MyApplication) RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Activity.class);
        manager.loadAd();
        Object loaded = Support.get(manager, "appOpenAd");
        // A shown ad is dropped and a new one loaded in its place
        manager.onActivityStarted(activity);
        Object reloaded = Support.get(manager, "appOpenAd");
        assertNotSame(loaded, reloaded);
        // Neither a second activity start nor onStart shows the replacement ad, so it is not
        // replaced.
        manager.onActivityStarted(activity);
        manager.onStart();
        assertSame(reloaded, Support.get(manager, "appOpenAd"));

        // Backdating loadTime by four hours and one second makes the ad count as too old to be
        // available.
        Support.set(AppOpenManager.class, manager, "loadTime", System.currentTimeMillis() - 4 * 3600000L - 1000);
        assertFalse(manager.isAdAvailable());
    }
}
