/*
 * Supplies list rows for TemplateS2C entries: each row shows the entry's memo, its Hot count
 * formatted into the used_times string resource, and a demo image loaded through Fresco from the
 * image server. The image width, picMaxSize, comes from the constructor or, when that is zero or
 * negative, from the parent's width on the first getView call. Once the image arrives, the
 * listener resizes the view to that width at the image's aspect ratio. Rows are reused through
 * ViewHolder tags, so each getView call refills every field of a recycled row.
 */
package com.evmevia.wqzbsq.module.homepage;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.msg.TemplateS2C;
import com.evmevia.wqzbsq.utils.TLog;
import com.evmevia.wqzbsq.utils.UrlUtil;

import java.text.MessageFormat;
import java.util.List;

public class TemplateSelectListAdapter extends BaseAdapter {

    /**
     * Backing list; a null list gives a count of zero. Replace it through setTemplateS2CList so
     * the list view is refreshed.
     */
    private List<TemplateS2C> templateS2CList;

    private LayoutInflater m_listContainer; // 视图容器

    private String usedTimesStr;

    private Context mContext;

    /**
     * Target pixel width for each row's image; zero or less means it is derived from the parent
     * width in getView.
     */
    private int picMaxSize;

    public void setTemplateS2CList(List<TemplateS2C> templateS2CList) {
        this.templateS2CList = templateS2CList;
        // Makes the ListView query getCount and getView again, so the new list shows without
        // creating a new adapter.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int result = 0;
        if (templateS2CList != null) {
            result = templateS2CList.size();
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        return templateS2CList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public TemplateSelectListAdapter(Context context, List<TemplateS2C> templateS2CList,
            int picMaxSize) {
        this.mContext = context;
        this.templateS2CList = templateS2CList;
        // Read once here and used as a MessageFormat pattern, with the entry's Hot count as its
        // only argument.
        usedTimesStr = context.getString(R.string.used_times);
        this.m_listContainer = LayoutInflater.from(context);
        this.picMaxSize = picMaxSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = m_listContainer.inflate(R.layout.template_list_item, null);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.title);
            holder.imageIv = (SimpleDraweeView) convertView.findViewById(R.id.image);
            holder.usedTimesTv = (TextView) convertView.findViewById(R.id.used_times);
            // Storing the holder as the tag lets a recycled view skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TemplateS2C data = (TemplateS2C) getItem(position);

        holder.titleTv.setText(data.TemplateMemo);
        holder.usedTimesTv.setText(MessageFormat.format(usedTimesStr, data.Hot));

        // Keeps the row's entry on the holder, where it can be reached through the view's tag.
        holder.data = data;

        // The demo path is encoded by UrlUtil before it is appended to the image server base.
        String url = UrlUtil.encodeUrlName(data.TemplateDemoUrl);
        // Runs only while no width is known, and the result is kept for later rows. A parent 1080
        // wide gives 1080 - 100 = 980; a parent 300 wide gives 300 - 40 = 260.
        if (picMaxSize <= 0) {
            picMaxSize = parent.getWidth();
            picMaxSize = picMaxSize > 400 ? (picMaxSize - 100) : (picMaxSize - 40);
        }

        // Loading is asynchronous; the view's size is set later in updateViewSize, not here.
        loadImage(Uri.parse(GG.configMgr.getImgServer() + url), holder.imageIv);
        return convertView;
    }

    private void loadImage(Uri uri, final SimpleDraweeView simpleDraweeView) {
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable anim) {
                // Image info can be null, so the view is resized only when the image's dimensions
                // are known.
                if (imageInfo != null) {
                    updateViewSize(imageInfo, simpleDraweeView);
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                TLog.error("Intermediate image received");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // On failure the error is reported with the request id, and the view keeps its
                // current size.
                TLog.postCatchedException(throwable, "loadImage:" + id);
            }
        };

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(uri)
                .build();
        // Setting a new controller replaces the one a recycled view held for its previous row.
        simpleDraweeView.setController(controller);
    }

    private void updateViewSize(ImageInfo imageinfo, SimpleDraweeView simpleDraweeView) {
        // Scale the view to picMaxSize wide, keeping the image's aspect ratio
        int width = picMaxSize;
        // Integer math truncates: a 600x400 image with picMaxSize 980 gives 400 * 980 / 600 = 653.
        int height = imageinfo.getHeight() * width / imageinfo.getWidth();
        simpleDraweeView.getLayoutParams().height = height;
        simpleDraweeView.getLayoutParams().width = width;
        // Needed so the changed layout params take effect on screen.
        simpleDraweeView.requestLayout();
    }

    /**
     * Caches a row's child views and the entry currently bound to it.
     */
    public class ViewHolder {
        TextView titleTv;

        TextView usedTimesTv;

        SimpleDraweeView imageIv;

        TemplateS2C data;

    }

}
