/*
 * Starts the app from its launcher intent and follows the splash screen. AdvertisementActivity
 * reads the ad list from the backend into the static ADConfigs, loads the splash ad page into its
 * WebView when the entry is usable, and then starts MainActivity. printScreen walks the visible
 * view tree and prints its texts, so each screen reached shows up in the test output. homeAfter
 * returns the intent the splash starts next, or null. ADConfigs is static and is cleared before
 * each test; otherwise entries from one test would carry into the next.
 */
package com.evmevia.wqzbsq.module.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.StubBackend;
import com.evmevia.wqzbsq.module.homepage.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

/**
 * The README's start command: the launcher as a user starts it, printing each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {
    /**
     * Base URL of the local backend on StubBackend.PORT; the ad URLs written to ads.txt and the
     * URLs the WebView loads are compared against it.
     */
    private static final String BASE = "http://127.0.0.1:" + StubBackend.PORT;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        AdvertisementActivity.ADConfigs.clear();
    }

    private AdvertisementActivity launch() {
        // Uses the intent the package manager resolves as the app's launcher entry, so the splash
        // starts as it would from the home screen.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evmevia.wqzbsq");
        return Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();
    }

    /**
     * Prints a line such as "[screen] AdvertisementActivity | version 1.0.0 | ...", with the texts
     * in depth-first view order.
     */
    static void printScreen(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("[screen] " + activity.getClass().getSimpleName() + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // An invisible or gone view is skipped together with all its children, so hidden layouts,
        // such as the splash's image layout once the ad shows, print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out, so no empty " | " separators appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The home that the splash opens, waiting for its timers (real ones and the looper's). */
    private Intent homeAfter(Activity splash) throws Exception {
        // Runs at most 100 rounds of 100 ms looper time plus a 50 ms real sleep, which is up to 10
        // s of looper time and about 5 s of real time. peek leaves the intent in place for the get
        // below.
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Returns null when nothing was started within that span; backDuringTheSplashOpensNoHome
        // relies on this.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launcherShowsSplashAndAdThenHomeWithServerTypes() throws Exception {
        final AdvertisementActivity splash = launch();
        printScreen(splash);
        assertEquals("version 1.0.0", ((TextView) splash.findViewById(R.id.version_tv)).getText().toString());
        assertNotNull(((ImageView) splash.findViewById(R.id.iv_logo)).getDrawable());

        final WebView webView = (WebView) splash.findViewById(R.id.webview);
        // The ad URL is loaded only after the backend's ad list has been read, so the test waits
        // for a load before counting ADConfigs.
        StubBackend.idleUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        // The backend's ad list has three entries.
        assertEquals(3, AdvertisementActivity.ADConfigs.size());
        String adUrl = BASE + "/pages/splash_ad.html";
        assertEquals(adUrl, shadowOf(webView).getLastLoadedUrl());
        // The client's callbacks are called directly to play a page start, its finish and then a
        // second navigation.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, adUrl, null);
        client.onPageFinished(webView, adUrl);
        client.onPageStarted(webView, BASE + "/pages/next.html", null); // a link followed in the ad
        // After these callbacks the WebView is visible and the logo layout gone; following a link
        // inside the ad does not bring the logo back.
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.image_layout).getVisibility());
        System.out.println("[screen] AdvertisementActivity | ad page " + adUrl);

        // The home opens after the ad without any tap.
        Intent home = homeAfter(splash);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        final ListView types = (ListView) main.findViewById(R.id.type_list);
        final ListView templates = (ListView) main.findViewById(R.id.template_list);
        // Waits for both lists to fill from the backend, so the printed home shows loaded rows.
        StubBackend.idleUntil(() -> types.getChildCount() == 3 && templates.getChildCount() == 3);
        printScreen(main);
        // The third type row is the one with TypeId 100, as MainActivityTest shows.
        assertEquals("表情", ((TextView) types.getChildAt(2)).getText().toString());
    }

    @Test
    public void backStepsBackInTheAdPageAndClosemeOpensTheHome() throws Exception {
        AdvertisementActivity splash = launch();
        WebView webView = (WebView) splash.findViewById(R.id.webview);
        // With a back history, the back key steps back in the page: onKeyDown returns true and
        // goBack runs once, instead of the splash closing.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // closeme on the splash's inner JavaScriptObject starts MainActivity at once, without
        // waiting for any timer.
        splash.new JavaScriptObject(splash).closeme();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAUsableAdTheHomeOpensAfterTwoSeconds() throws Exception {
        // start() returns the backend's data directory, which is used below to delete ads.txt.
        Path data = StubBackend.start();
        // no network
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, no ad is loaded. The earlier network info is restored afterwards
        // so the later launches can reach the backend.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertHomeWithoutAd(launch());
        shadowOf(cm).setActiveNetworkInfo(network);
        // keycode 100 not usable, or with an empty uri
        StubBackend.write("ads.txt", "100|0|" + BASE + "/pages/splash_ad.html\n");
        assertHomeWithoutAd(launch());
        // Cleared between launches, or the entry from the previous launch would stay in the static
        // list.
        AdvertisementActivity.ADConfigs.clear();
        // Flag 1 with an empty uri also gives no ad.
        StubBackend.write("ads.txt", "100|1|\n");
        assertHomeWithoutAd(launch());
        // the server fails
        AdvertisementActivity.ADConfigs.clear();
        // Without ads.txt the ad request fails.
        Files.delete(data.resolve("ads.txt"));
        assertHomeWithoutAd(launch());
    }

    @Test
    public void backDuringTheSplashOpensNoHome() throws Exception {
        // "100|0|" gives no usable ad, so the splash waits on its timer; onBackPressed during that
        // wait finishes it.
        StubBackend.write("ads.txt", "100|0|\n");
        AdvertisementActivity splash = launch();
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        // homeAfter runs to its limit with nothing started, which shows the pending timer does not
        // open the home after back.
        assertNull(homeAfter(splash));
    }

    private void assertHomeWithoutAd(AdvertisementActivity splash) throws Exception {
        // Nothing is started at once; the home comes only after the delay that homeAfter waits
        // through.
        assertNull(shadowOf(splash).getNextStartedActivity());
        Intent home = homeAfter(splash);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // In each of these cases the WebView never loaded any URL.
        assertNull(shadowOf((WebView) splash.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
