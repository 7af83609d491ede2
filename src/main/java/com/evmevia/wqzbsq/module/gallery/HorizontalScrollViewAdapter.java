/*
 * Supplies MyHorizontalScrollView with a count and one freshly inflated view per template, whose
 * image loads asynchronously through LoaderManager.
 */
package com.evmevia.wqzbsq.module.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.interfaces.ImageCallback2;
import com.evmevia.wqzbsq.msg.TemplateS2C;
import com.evmevia.wqzbsq.utils.UrlUtil;

import java.util.List;

/**
 * MyHorizontalScrollView 的数据：每一项显示模板的示例图
 */
public class HorizontalScrollViewAdapter {
    private Context mContext;
    private List<TemplateS2C> mDatas;

    public HorizontalScrollViewAdapter(Context context, List<TemplateS2C> datas) {
        mContext = context;
        mDatas = datas;
    }

    public int getCount() {
        // A null list counts as empty; getItem has no such guard.
        return mDatas == null ? 0 : mDatas.size();
    }

    public TemplateS2C getItem(int position) {
        return mDatas.get(position);
    }

    public View getView(int position, ViewGroup parent) {
        // A new view is inflated on every call and nothing is recycled, since the scroll view
        // builds all items at once.
        View view = LayoutInflater.from(mContext).inflate(R.layout.gallery_item, parent, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.gallery_item_image);
        // The callback writes to the captured ImageView, so no tag is needed. A null bitmap leaves
        // whatever the layout already shows.
        GG.loaderMgr.loadImageByHttpByScale(GG.configMgr.getImgServer()
                + UrlUtil.encodeUrlName(getItem(position).TemplateDemoUrl), new ImageCallback2() {
            @Override
            public void imageLoaded(Bitmap bitmap, Object imageViewTag) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }, 1, null);
        return view;
    }
}
