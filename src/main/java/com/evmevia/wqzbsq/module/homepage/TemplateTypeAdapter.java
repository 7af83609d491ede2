/*
 * Supplies rows for a list of TemplateTypeVo entries, each showing the wrapped TemplateTypeS2C's
 * TypeName with an icon to the left of the text. The icon bitmap is fetched over HTTP from the
 * image server by GG.loaderMgr and delivered through a callback. The callback receives the row's
 * ViewHolder back as its param and draws the icon only if that holder still holds the same entry.
 * The text color depends on the type id, and every field is reset on each bind because rows are
 * recycled.
 */
package com.evmevia.wqzbsq.module.homepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.interfaces.ImageCallback2;
import com.evmevia.wqzbsq.module.homepage.vo.TemplateTypeVo;
import com.evmevia.wqzbsq.msg.TemplateTypeS2C;
import com.evmevia.wqzbsq.utils.UrlUtil;
import com.evmevia.wqzbsq.utils.Utils;

import java.util.List;

public class TemplateTypeAdapter extends BaseAdapter {

    /**
     * Must be non-null, since getCount calls size() on it directly.
     */
    private List<TemplateTypeVo> templateTypeVoList;

    private Context context;

    public TemplateTypeAdapter(Context context, List<TemplateTypeVo> templateTypeVoList) {
        this.context = context;
        this.templateTypeVoList = templateTypeVoList;
    }

    @Override
    public int getCount() {
        return templateTypeVoList.size();
    }

    @Override
    public Object getItem(int position) {
        return templateTypeVoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a holder tag is treated as if there were no view and is inflated
        // anew.
        if (convertView == null || convertView.getTag() == null) {
            // Passing the parent with false takes layout params from the parent without attaching
            // the view; the ListView attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.template_type_item, parent,
                    false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView
                    .findViewById(R.id.textview1);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        TemplateTypeVo templateTypeVo = (TemplateTypeVo) this.getItem(position);
        TemplateTypeS2C data = templateTypeVo.getTemplateTypeS2C();
        holder.textView.setText(data.TypeName);
        // Type id 100 gets the biaoqing color and every other type gets white. Both branches set a
        // color because a recycled row keeps its last one.
        if (data.TypeId == 100) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.biaoqing));
        }
        else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.white));
        }
        // Recorded so the image callback can tell whether this row still shows the same entry when
        // the bitmap arrives.
        holder.templateTypeVo = templateTypeVo;
        // Removes the icon left from the entry this recycled row showed before, so it doesn't stay
        // visible while the new icon loads.
        holder.textView.setCompoundDrawables(null, null, null, null);
        String url = UrlUtil.encodeUrlName(data.ImgUrl);
        // The holder is passed as the callback param; the icon is set only if the holder still
        // shows this type, since a recycled row may have moved on.
        GG.loaderMgr.loadImageByHttpByScale(GG.configMgr.getImgServer() + url, new ImageCallback2() {

            @Override
            public void imageLoaded(Bitmap imageBitmap, Object param) {
                ViewHolder rowHolder = (ViewHolder) param;
                if (imageBitmap != null && rowHolder.templateTypeVo == templateTypeVo) {
                    Drawable bitmapDrawable = new BitmapDrawable(context.getResources(),
                            Bitmap.createScaledBitmap(imageBitmap, imageBitmap.getWidth(),
                                    imageBitmap.getHeight(), true));
                    // The bounds give a 22 by 22 dip icon: left 9 and right 31 (31 - 9 = 22), top
                    // 0 and bottom 22, each converted to pixels.
                    bitmapDrawable.setBounds((int) Utils.convertDip2Pixels(context, 9), 0,
                            (int) Utils.convertDip2Pixels(context, 31),
                            (int) Utils.convertDip2Pixels(context, 22));
                    rowHolder.textView
                            .setCompoundDrawables(bitmapDrawable, null, null, null);
                }
            }
        }, 1, holder);
        return convertView;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    public static class ViewHolder {

        public TextView textView;

        public TemplateTypeVo templateTypeVo;
    }

}
