/*
 * Tests MainActivity, which fetches template types and templates from the backend into two
 * ListViews and reacts to taps. A template tap opens PhotoListV3Activity, a type tap shows that
 * type's templates, and type 100 starts the gallery. The third test calls
 * LoaderListManager.loaderServerObjList directly to show how an answer is mapped into typed
 * objects and how a failed request reaches onFailure with the caller tag. It ends with a home
 * built on a failing backend. setUp starts the backend and builds a fresh MainActivity, so every
 * test sees the lists load from scratch.
 */
package com.evmevia.wqzbsq.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.StubBackend;
import com.evmevia.wqzbsq.interfaces.IServerRemoteObjListCallback;
import com.evmevia.wqzbsq.loaders.LoaderListManager;
import com.evmevia.wqzbsq.module.Other.PhotoListV3Activity;
import com.evmevia.wqzbsq.module.gallery.GalleryActivity;
import com.evmevia.wqzbsq.msg.TemplateS2C;
import com.evmevia.wqzbsq.msg.TemplateTypeS2C;
import com.evmevia.wqzbsq.utils.UrlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The home lists the server's template types and the templates of the selected type.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    private ListView types;
    private ListView templates;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        types = (ListView) main.findViewById(R.id.type_list);
        templates = (ListView) main.findViewById(R.id.template_list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String title(int position) {
        // Reads the adapter's item instead of a row view, so it also works for positions whose
        // rows are not laid out.
        return ((TemplateS2C) templates.getItemAtPosition(position)).TemplateMemo;
    }

    private boolean templatesShown(int count) {
        // getCount is the adapter's size; a child count above zero also makes sure rows have been
        // laid out.
        return templates.getCount() == count && templates.getChildCount() > 0;
    }

    @Test
    public void listsTypesAndTheNewestTemplatesAndOpensTheTappedOne() throws Exception {
        // The compound drawable check waits for the first type's icon, which arrives after its
        // text.
        StubBackend.idleUntil(() -> types.getChildCount() == 3 && templatesShown(3)
                && ((TextView) types.getChildAt(0)).getCompoundDrawables()[0] != null);
        assertEquals("节日祝福", ((TextView) types.getChildAt(0)).getText().toString());
        // Type rows have their own text colours: white for the first row and R.color.biaoqing for
        // the third.
        assertEquals(main.getResources().getColor(R.color.white), ((TextView) types.getChildAt(0)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.biaoqing), ((TextView) types.getChildAt(2)).getCurrentTextColor());
        // type 1's templates, newest first
        assertEquals("中秋快乐", text(templates.getChildAt(0), R.id.title));
        assertEquals("已使用980次", text(templates.getChildAt(0), R.id.used_times));
        assertEquals("生日快乐", title(1));
        assertEquals("新年快乐", title(2));
        // the 160x120 demo image scaled to the row width
        final View image = templates.getChildAt(0).findViewById(R.id.image);
        // Waits until width:height is 160:120; for example, a width of 440 gives a height of 330.
        StubBackend.idleUntil(() -> image.getLayoutParams().height * 160 == image.getLayoutParams().width * 120);
        // The image width is the list width minus 40 pixels.
        assertEquals(templates.getWidth() - 40, image.getLayoutParams().width);

        templates.performItemClick(templates.getChildAt(0), 0, 0);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoListV3Activity.class.getName(), editor.getComponent().getClassName());
        // The tapped template is passed whole as the Serializable extra "data".
        assertEquals("中秋快乐", ((TemplateS2C) editor.getSerializableExtra("data")).TemplateMemo);
    }

    @Test
    public void typeTapsShowTheirTemplatesOrOpenTheGallery() throws Exception {
        StubBackend.idleUntil(() -> templatesShown(3));
        // Tapping the second type replaces the list with that type's two templates.
        types.performItemClick(types.getChildAt(1), 1, 1);
        StubBackend.idleUntil(() -> templatesShown(2));
        assertEquals("我的游艇", title(0));
        // The third type (TypeId 100) starts GalleryActivity instead of showing templates.
        types.performItemClick(types.getChildAt(2), 2, 2);
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listLoaderMapsTheArrayAndReportsFailure() throws Exception {
        final List<Object> got = new ArrayList<>();
        // Records what each callback receives: the list on success, or the caller tag on failure.
        IServerRemoteObjListCallback callback = new IServerRemoteObjListCallback() {
            @Override
            public void onSucess(List result, Object callerTag) {
                got.add(result);
            }

            @Override
            public void onFailure(Object callerTag) {
                got.add(callerTag);
            }
        };
        // The type parameter and the Class argument tell the loader what to build; the request
        // body here is an empty TemplateTypeS2C.
        new LoaderListManager<TemplateTypeS2C>().loaderServerObjList(main,
                GG.configMgr.getServerUrl("get_list_templateType"), new TemplateTypeS2C(), callback,
                TemplateTypeS2C.class, null);
        StubBackend.idleUntil(() -> !got.isEmpty());
        // The third mapped entry has TypeId 100 and its icon path filled in from the answer.
        TemplateTypeS2C emoji = ((List<TemplateTypeS2C>) got.get(0)).get(2);
        assertEquals(100, emoji.TypeId);
        assertEquals("icons/emoji.png", emoji.ImgUrl);

        got.clear();
        // The backend has no /missing path, so the loader fails and hands back the tag "tag".
        new LoaderListManager<TemplateS2C>().loaderServerObjList(main,
                "http://127.0.0.1:" + StubBackend.PORT + "/missing", "{}", callback,
                TemplateS2C.class, "tag");
        StubBackend.idleUntil(() -> !got.isEmpty());
        assertEquals("tag", got.get(0));

        // the home on a failing server: no lists, no crash
        Files.delete(StubBackend.start().resolve("types.txt"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sleep and idle let the failed request end and any posted callbacks run.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // No adapter is set on the type list, and the template list stays empty.
        assertNull(((ListView) home.findViewById(R.id.type_list)).getAdapter());
        assertEquals(0, ((ListView) home.findViewById(R.id.template_list)).getCount());
    }

    @Test
    public void encodeUrlNameEncodesEachSegmentAndKeepsSlashes() {
        // Within a segment, a space becomes %20 and "+" becomes %2B; "/" is kept; non-ASCII
        // characters become their percent-encoded UTF-8 bytes.
        assertEquals("demo/mid%20autumn.png", UrlUtil.encodeUrlName("demo/mid autumn.png"));
        assertEquals("%E8%A1%A8%E6%83%85/a%2Bb.png", UrlUtil.encodeUrlName("表情/a+b.png"));
    }
}
