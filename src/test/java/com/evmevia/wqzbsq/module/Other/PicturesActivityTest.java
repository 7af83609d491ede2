/*
 * Drives the picture viewer that the gallery starts for its second picture. setUp accepts the
 * declaration, builds the gallery, waits for its three thumbnails, clicks the middle one and
 * builds PicturesActivity from the intent the gallery started for a result. The tests read the
 * pager's pages, the counter and the title, then press the save, dropdown, share and back
 * controls. They check toasts, files written under AppConfig.DEFAULT_SAVE_FILE_PATH, the share
 * intent and the result handed back. loadedPages and shareButton look into the pager's pages and
 * the latest popup window.
 */
package com.evmevia.wqzbsq.module.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.StubBackend;
import com.evmevia.wqzbsq.config.AppConfig;
import com.evmevia.wqzbsq.module.gallery.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The picture viewer, opened by a tap on the gallery's second picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturesActivityTest {
    private PicturesActivity viewer;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        // The flag is committed before the gallery is built, because a gallery set up with it
        // false shows the declaration dialog first, as GalleryActivityTest shows.
        GG.sharedPreferenceMgr.putBoolean("AcceptDeclaration", true);
        GG.sharedPreferenceMgr.commit();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        final ViewGroup pictures = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.id_horizontalScrollView1)).getChildAt(0);
        // The three rows come from the backend's template list, so clicking any earlier would
        // reach a row that does not exist yet.
        StubBackend.idleUntil(() -> pictures.getChildCount() == 3);
        pictures.getChildAt(1).performClick();
        viewer = Robolectric.buildActivity(PicturesActivity.class,
                shadowOf(gallery).getNextStartedActivityForResult().intent).setup().get();
        pager = (ViewPager) viewer.findViewById(R.id.pictures_v);
    }

    /** The pages whose picture has loaded, and the colour of the last one found. */
    private int[] loadedPages() {
        // result[0] counts the pages that have a drawable; result[1] is pixel (0,0) of the last
        // such page in child order, or 0 when none has loaded.
        int[] result = {0, 0};
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each pager child is a ViewGroup whose first child is the ImageView; the casts fail
            // if the page layout changes.
            ImageView image = (ImageView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
            if (image.getDrawable() != null) {
                result[0]++;
                result[1] = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
            }
        }
        return result;
    }

    @Test
    public void showsTheTappedPictureAndSavesItUnderANameFromItsUrl() throws Exception {
        // The counter is the position plus one over the number of URLs, so index 1 of 3 reads
        // "2/3".
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.pictures_tv_count)).getText().toString());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("表情", ((TextView) viewer.findViewById(R.id.topbar_title)).getText().toString());
        // At first only one page is expected to hold a bitmap, and its colour at (0,0) identifies
        // it as the second demo picture.
        StubBackend.idleUntil(() -> loadedPages()[0] == 1);
        assertEquals(Color.rgb(200, 120, 220), loadedPages()[1]);

        viewer.findViewById(R.id.iv_restore).performClick();
        // .../img/demo/emoji%202.png: "demo/emoji202.png" URL-encoded, "%" dropped, ".jpg" added
        Bitmap saved = BitmapFactory.decodeFile(AppConfig.DEFAULT_SAVE_FILE_PATH + "demo2Femoji202.png.jpg");
        assertNotNull(saved);
        // The saved file keeps the picture's own width of 160 pixels.
        assertEquals(160, saved.getWidth());
        assertEquals("已保存至相册！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dropdownSharesTheUrlAndLeavingReturnsThePageIndex() throws Exception {
        StubBackend.idleUntil(() -> loadedPages()[0] == 1);
        // Moving to index 2 updates the counter to "3/3" even though that page's bitmap has not
        // arrived yet.
        pager.setCurrentItem(2);
        assertEquals("3/3", ((TextView) viewer.findViewById(R.id.pictures_tv_count)).getText().toString());
        // before the page's picture has loaded, nothing is saved under its name
        viewer.findViewById(R.id.iv_restore).performClick();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        // Two loaded pages means the third page's bitmap is now in place, so the save from the
        // menu below has something to write.
        StubBackend.idleUntil(() -> loadedPages()[0] == 2);

        viewer.findViewById(R.id.topbar_right).performClick();
        // The first topbar_right click opens a popup; its popup_save item writes the current page
        // under a name built the same way, here from emoji 1.png.
        shadowOf(viewer.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_save).performClick();
        assertTrue(new File(AppConfig.DEFAULT_SAVE_FILE_PATH + "demo2Femoji201.png.jpg").exists());
        viewer.findViewById(R.id.topbar_right).performClick();
        // The second click's popup is cast to myDropdownMenu, so this line fails if the top bar
        // shows any other PopupWindow type.
        myDropdownMenu menu = (myDropdownMenu) shadowOf(viewer.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.dropdown_share).performClick();
        shareButton().performClick();
        // Share starts a chooser, and the real send intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text is the picture's URL with its space percent-encoded.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/img/demo/emoji%201.png"));

        viewer.findViewById(R.id.iv_back).performClick();
        // Leaving through iv_back sets result code 1 and puts the page being shown, here 2, into
        // imageindex.
        assertEquals(1, shadowOf(viewer).getResultCode());
        assertEquals(2, shadowOf(viewer).getResultIntent().getIntExtra("imageindex", -1));
    }

    private View shareButton() {
        // Reads btn_share from whichever popup was shown last, so it must be called after the
        // share item has opened its popup.
        return shadowOf(viewer.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_share);
    }
}
