/*
 * Supplies the rows of a pop-up menu from a list of PopVo, each row showing the item's image
 * resource and title.
 */
package com.evmevia.wqzbsq.module.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.module.homepage.vo.PopVo;

import java.util.List;

/**
 * 弹出菜单的行：图标与标题
 */
public class PopMenuAdapter extends BaseAdapter {
    private Context context;
    private List<PopVo> popVoList;

    /**
     * The list is kept by reference and must not be null, since getCount reads its size.
     */
    public PopMenuAdapter(Context context, List<PopVo> popVoList) {
        this.context = context;
        this.popVoList = popVoList;
    }

    @Override
    public int getCount() {
        return popVoList.size();
    }

    @Override
    public Object getItem(int position) {
        return popVoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and pop_menu_item is inflated only otherwise; attachToRoot
        // false takes layout parameters from the parent without adding the row to it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_menu_item, parent, false);
        }
        PopVo popVo = popVoList.get(position);
        ((ImageView) convertView.findViewById(R.id.pop_image)).setImageResource(popVo.image);
        ((TextView) convertView.findViewById(R.id.pop_title)).setText(popVo.title);
        return convertView;
    }
}
