/*
 * Exercises GalleryActivity, which shows the type-100 pictures in a horizontal strip and loads
 * each thumbnail from the backend. It also offers a sort menu, a declaration dialog, a banner ad,
 * a reload and a double-back exit. open() sets the declaration flag, builds the activity and finds
 * the strip's inner ViewGroup. colour() and waitForPictures() identify each thumbnail by its pixel
 * (0,0), since the three demo pictures have different colours. The static
 * AdvertisementActivity.ADConfigs and GalleryActivity.mState are reset in setUp so no test
 * inherits another's values.
 */
package com.evmevia.wqzbsq.module.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.StubBackend;
import com.evmevia.wqzbsq.module.Other.PicturesActivity;
import com.evmevia.wqzbsq.module.advertisement.ADConfig;
import com.evmevia.wqzbsq.module.advertisement.AdvertisementActivity;
import com.evmevia.wqzbsq.module.homepage.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The gallery of type 100 pictures, opened from the home.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    private static final String BASE = "http://127.0.0.1:" + StubBackend.PORT;
    /**
     * Colour of pixel (0,0) in each demo picture, used to tell which picture landed in which slot.
     */
    private static final int EMOJI_1 = Color.rgb(120, 200, 80);
    private static final int EMOJI_2 = Color.rgb(200, 120, 220);
    private static final int EMOJI_3 = Color.rgb(250, 150, 150);
    private GalleryActivity gallery;
    private ViewGroup pictures;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        AdvertisementActivity.ADConfigs.clear();
        // mState is static, so it is set back to STATE_NONE before each test instead of keeping
        // the previous test's value.
        GalleryActivity.mState = GalleryActivity.STATE_NONE;
    }

    private void open(Intent intent, boolean accepted) throws Exception {
        // The flag must be committed before build, because the dialog test shows it is read while
        // the activity is set up.
        GG.sharedPreferenceMgr.putBoolean("AcceptDeclaration", accepted);
        GG.sharedPreferenceMgr.commit();
        gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // The scroll view's single child is the strip, whose children are the picture rows.
        pictures = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.id_horizontalScrollView1)).getChildAt(0);
    }

    private int colour(int index) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) pictures.getChildAt(index)
                .findViewById(R.id.gallery_item_image)).getDrawable();
        // 0 means the row's image has no drawable yet. No demo colour can be 0, because Color.rgb
        // gives full alpha.
        return d == null ? 0 : d.getBitmap().getPixel(0, 0);
    }

    private void waitForPictures(int first, int second, int third) throws Exception {
        // Both the row count and the colour in every slot must match, so rows that fill in another
        // order keep the wait going.
        StubBackend.idleUntil(() -> pictures.getChildCount() == 3 && colour(0) == first
                && colour(1) == second && colour(2) == third);
    }

    @Test
    public void homeTapOpensNewestPicturesAndTheSortMenuShowsThemHottest() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView types = (ListView) main.findViewById(R.id.type_list);
        StubBackend.idleUntil(() -> types.getChildCount() == 3);
        // The third type is the gallery type; tapping it starts GalleryActivity, and that intent
        // is handed to open.
        types.performItemClick(types.getChildAt(2), 2, 2);
        open(shadowOf(main).getNextStartedActivity(), true);
        // Newest-first order puts the pictures as 3, 2, 1.
        waitForPictures(EMOJI_3, EMOJI_2, EMOJI_1);
        assertEquals(Color.parseColor("#AA024DA4"), ((ColorDrawable) pictures.getChildAt(0).getBackground()).getColor());

        gallery.findViewById(R.id.menu_layout).performClick();
        ListView menu = (ListView) shadowOf(gallery.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.menu_list);
        // populateItems makes the ListView create its rows, so getChildAt(1) below is not null.
        shadowOf(menu).populateItems();
        // Item 1 of the sort menu switches to the hottest order, which changes the label and
        // reorders the pictures to 2, 3, 1.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        assertEquals("最热", ((TextView) gallery.findViewById(R.id.type_tv)).getText().toString());
        waitForPictures(EMOJI_2, EMOJI_3, EMOJI_1);

        // a tap on a picture opens the viewer on it
        pictures.getChildAt(1).performClick();
        // The viewer is started for a result. Its extras carry the tapped index, the type name and
        // the full URL list; index 1 in hottest order is emoji 3, with its space encoded as %20.
        Intent viewer = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(PicturesActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("currentPosition", -1));
        assertEquals("表情", viewer.getStringExtra("TypeName"));
        assertEquals(BASE + "/img/demo/emoji%203.png", viewer.getStringArrayListExtra("urls").get(1));
    }

    @Test
    public void declarationAgreeIsRememberedAndExitClosesTheApp() throws Exception {
        // With the flag false, the gallery shows the statement dialog when it is set up.
        open(new Intent(), false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gallery.getString(R.string.statement), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the click handling posted to the main looper run before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GG.sharedPreferenceMgr.getBoolean("AcceptDeclaration", false));
        // The reset lets the null check below see only dialogs shown by the second gallery.
        ShadowAlertDialog.reset();
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // open sets the flag back to false, so the dialog appears again for the exit path.
        open(new Intent(), false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void bannerAdIsSizedByItsRatioOrHidden() throws Exception {
        // Keycode "200" is the banner entry; its URL carries the width-to-height ratio in the
        // query.
        AdvertisementActivity.ADConfigs.add(new ADConfig("200", 1, BASE + "/pages/banner_ad.html?ratio=6.4"));
        open(new Intent(), true);
        final WebView banner = (WebView) gallery.findViewById(R.id.ad_webview);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The height is the screen width divided by the ratio; for example, 480 px / 6.4 = 75 px.
        assertEquals((int) (gallery.getResources().getDisplayMetrics().widthPixels / 6.4f), banner.getLayoutParams().height);
        StubBackend.idleUntil(() -> shadowOf(banner).getLastLoadedUrl() != null);
        // After closeme, the test waits for GONE instead of asserting it at once.
        gallery.new JavaScriptObject(gallery).closeme();
        StubBackend.idleUntil(() -> banner.getVisibility() == View.GONE);

        // a banner whose page does not answer 200 is shown but never loaded
        AdvertisementActivity.ADConfigs.set(0, new ADConfig("200", 1, BASE + "/pages/none.html?r=6.4"));
        open(new Intent(), true);
        // The sleep and an always-true idleUntil give the check on the page's answer time to
        // finish before the test asserts that no URL was loaded.
        Thread.sleep(500);
        StubBackend.idleUntil(() -> true);
        assertNull(shadowOf((WebView) gallery.findViewById(R.id.ad_webview)).getLastLoadedUrl());
        // not usable: hidden
        AdvertisementActivity.ADConfigs.set(0, new ADConfig("200", 0, BASE + "/pages/banner_ad.html?r=6.4"));
        open(new Intent(), true);
        // With usable flag 0, the banner is already gone right after setup.
        assertEquals(View.GONE, gallery.findViewById(R.id.ad_webview).getVisibility());
    }

    @Test
    public void aFailedReloadIsShownAndTheNextOneRuns() throws Exception {
        open(new Intent(), true);
        waitForPictures(EMOJI_3, EMOJI_2, EMOJI_1);
        // start() returns the data directory; without templates.txt the next template request
        // fails.
        java.nio.file.Files.delete(StubBackend.start().resolve("templates.txt"));
        gallery.onRefresh();
        // The failure shows the load_failed toast and leaves the gallery able to run the next
        // refresh.
        StubBackend.idleUntil(() -> gallery.getString(R.string.load_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Only one type-100 line remains, so the following refresh shows a single picture.
        StubBackend.write("templates.txt", "100|1|5|表情一|demo/emoji 1.png|emoji 1.png\n");
        gallery.onRefresh();
        StubBackend.idleUntil(() -> pictures.getChildCount() == 1 && colour(0) == EMOJI_1);
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndNetworkBackReloads() throws Exception {
        open(new Intent(), true);
        waitForPictures(EMOJI_3, EMOJI_2, EMOJI_1);
        StubBackend.write("templates.txt", "100|1|5|表情一|demo/emoji 1.png|emoji 1.png\n");
        // A CONNECTIVITY_ACTION broadcast reloads the list, which shows as the strip shrinking to
        // one row holding emoji 1.
        gallery.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StubBackend.idleUntil(() -> pictures.getChildCount() == 1 && colour(0) == EMOJI_1);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back shows the exit notice and consumes the key without finishing.
        assertTrue(gallery.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(gallery.getString(R.string.exit_notice), ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());
        // A second back right after, well within two seconds, finishes the gallery.
        gallery.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(gallery.isFinishing());
    }
}
