/*
 * Robolectric tests that drive the template editors against the stub server. Each test starts the
 * server, opens an editor on a fixed template and waits until the picture view holds a drawable;
 * later steps wait for a new Bitmap object by identity and judge results by counting pixels whose
 * color differs. The V3 editor is checked for making, text entry, saving, sharing and restoring by
 * long press, the V2 editor for applying typed text and removing it.
 */
package com.evmevia.wqzbsq.module.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.StubBackend;
import com.evmevia.wqzbsq.msg.TemplateS2C;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import uk.co.senab.photoview.ImageViewWithText;

/**
 * The template editor, on a template that the stubs/ server serves (a 160x120 picture).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoListActivityTest {
    /**
     * Set by open and read by shown and longPress.
     */
    private ImageViewWithText image;

    @Before
    public void setUp() throws Exception {
        // Each start lays a fresh copy of the stub data, so files one test rewrote do not reach
        // the next.
        StubBackend.start();
    }

    private <T extends PhotoListActivity> T open(Class<T> editorClass) throws Exception {
        TemplateS2C template = new TemplateS2C();
        template.TemplateMemo = "中秋快乐";
        template.TemplateDemoUrl = "demo/mid autumn.png";
        template.TemplateUrl = "mid autumn.png";
        // setup() takes the activity through create, start, resume and first layout; the picture
        // then loads in the background.
        T editor = Robolectric.buildActivity(editorClass,
                new Intent().putExtra(PhotoListActivity.EXTRA_DATA, template)).setup().get();
        image = (ImageViewWithText) editor.findViewById(R.id.drag_image_view);
        StubBackend.idleUntil(() -> image.getDrawable() != null);
        return editor;
    }

    private Bitmap shown() {
        // Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static int differing(Bitmap a, Bitmap b, int left, int top, int right, int bottom) {
        int n = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                // A pixel counts when its red, green and blue differences add up to more than 60;
                // alpha is ignored. (200,200,200) against (180,180,180) sums to 60 and does not
                // count, against (170,170,170) to 90 and does.
                if (Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q)) > 60) {
                    n++;
                }
            }
        }
        return n;
    }

    /** A finger held on the picture: PhotoView's gesture detector reports the long press. */
    private void longPress() {
        long t = SystemClock.uptimeMillis();
        // Down and up share the down time t, so they form one gesture at (40, 40).
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        // Advancing the main looper a full second passes the long-press timeout, so the detector's
        // delayed long-press message runs before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        image.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 40, 40, 0));
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void makeTypeActionSaveWritesThePictureWithTheText() throws Exception {
        PhotoListV3Activity editor = open(PhotoListV3Activity.class);
        final Bitmap demo = shown();
        assertEquals(160, demo.getWidth());
        editor.findViewById(R.id.btn_zhizuo).performClick();
        StubBackend.idleUntil(() -> shown() != demo);
        Bitmap blank = shown();
        assertTrue(visible(editor, R.id.btn_action));

        // a tap on the text box opens the popup editor; its text goes onto the picture when it closes
        image.getOnPhotoTapListener().onPhotoTap(image, 0.15f, 0.5f);
        PopupWindow popup = shadowOf(editor.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.et_content)).setText("装逼神器");
        popup.getContentView().findViewById(R.id.btn_done).performClick();
        assertFalse(popup.isShowing());

        editor.findViewById(R.id.btn_action).performClick();
        assertTrue(image.IsModified());
        editor.findViewById(R.id.iv_save).performClick();
        Bitmap saved = BitmapFactory.decodeFile(editor.modifiedImageURL);
        assertTrue(new File(editor.modifiedImageURL).getParent().endsWith("微Q装逼神器"));
        assertEquals(160, saved.getWidth());
        assertEquals(120, saved.getHeight());
        // text at (0.1, 0.45) of the picture, nothing else changed
        assertTrue(differing(saved, blank, 16, 54, 160, 80) > 50);
        assertEquals(0, differing(saved, blank, 0, 0, 160, 50));

        // share hands the saved picture to the share chooser
        editor.findViewById(R.id.iv_share).performClick();
        shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_share).performClick();
        // The started activity is the share chooser, and the send intent is wrapped in its
        // EXTRA_INTENT.
        Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(editor.modifiedImageURL)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void restoreGoesBackToTheDemoAndTheModifiedPictureStaysTheBase() throws Exception {
        PhotoListV3Activity editor = open(PhotoListV3Activity.class);
        Bitmap demo = shown();
        editor.findViewById(R.id.btn_zhizuo).performClick();
        StubBackend.idleUntil(() -> shown() != demo);
        editor.findViewById(R.id.btn_action).performClick();
        Bitmap made = shown();
        // once modified, "make" keeps the made picture instead of loading the blank one
        editor.findViewById(R.id.btn_zhizuo).performClick();
        // The pause lets any background load finish; idleUntil with a true condition then runs the
        // main looper once to deliver its result.
        Thread.sleep(300);
        StubBackend.idleUntil(() -> true);
        assertSame(made, shown());
        // a long press asks to restore: the demo picture comes back
        longPress();
        // The flag is cleared at once by the long press, while the demo picture arrives later.
        assertFalse(image.IsModified());
        StubBackend.idleUntil(() -> shown() != made);
        assertEquals(0, differing(shown(), demo, 0, 0, 160, 120));
        assertTrue(visible(editor, R.id.btn_zhizuo));
    }

    @Test
    public void v2PutsTheTypedTextOnThePictureAndALongPressTakesItOff() throws Exception {
        PhotoListV2Activity editor = open(PhotoListV2Activity.class);
        // before any text, the picture is shown alone: no hint, no frame
        Bitmap plain = shown();
        ((EditText) editor.findViewById(R.id.et_blessing)).setText("发财");
        // Applying the text swaps the top-bar right button for the restore button.
        editor.findViewById(R.id.topbar_right).performClick();
        assertTrue(visible(editor, R.id.iv_restore));
        assertFalse(visible(editor, R.id.topbar_right));
        // copyBitmapFromView renders picture and text at 160x120, so it compares directly with the
        // plain picture.
        assertTrue(differing(image.copyBitmapFromView(), plain, 0, 0, 160, 120) > 20);
        longPress();
        assertTrue(visible(editor, R.id.topbar_right));
        assertEquals(0, differing(image.copyBitmapFromView(), plain, 0, 0, 160, 120));
    }
}
