/*
 * Shows template categories in one list and the chosen category's templates in the other. On
 * creation it asks the server for the categories and, on success, fills the left list and shows
 * the first one. A category's templates are fetched once and kept on its TemplateTypeVo, so
 * choosing it again reuses them. Picking a template opens PhotoListV3Activity with it, and failed
 * requests leave both lists as they were.
 */
package com.evmevia.wqzbsq.module.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.interfaces.IServerRemoteObjListCallback;
import com.evmevia.wqzbsq.module.Other.BaseActivity;
import com.evmevia.wqzbsq.module.Other.PhotoListActivity;
import com.evmevia.wqzbsq.module.Other.PhotoListV3Activity;
import com.evmevia.wqzbsq.module.gallery.GalleryActivity;
import com.evmevia.wqzbsq.module.homepage.vo.TemplateTypeVo;
import com.evmevia.wqzbsq.msg.TemplateS2C;

import java.util.List;

/**
 * 首页：左边是模板类型，右边是所选类型的模板
 */
public class MainActivity extends BaseActivity {
    private ListView typeLv;
    private ListView templateLv;
    private TemplateSelectListAdapter templateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        typeLv = (ListView) findViewById(R.id.type_list);
        templateLv = (ListView) findViewById(R.id.template_list);
        // Created with a null list; showTemplateList later supplies the templates through
        // setTemplateS2CList.
        templateAdapter = new TemplateSelectListAdapter(this, null, 0);
        templateLv.setAdapter(templateAdapter);
        typeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TemplateTypeVo templateTypeVo = (TemplateTypeVo) parent.getItemAtPosition(position);
                // The category whose id is 100 opens the gallery instead of a template list.
                if (templateTypeVo.getId() == 100) {
                    startActivity(new Intent(MainActivity.this, GalleryActivity.class));
                } else {
                    showTemplateList(templateTypeVo);
                }
            }
        });
        templateLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, PhotoListV3Activity.class);
                // The extra key is PhotoListActivity's EXTRA_DATA even though PhotoListV3Activity
                // is the one started.
                intent.putExtra(PhotoListActivity.EXTRA_DATA, (TemplateS2C) parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });
        GG.templateSelectMgr.reqTemplateTypeList(this, new IServerRemoteObjListCallback() {
            @Override
            public void onSucess(List result, Object callerTag) {
                List<TemplateTypeVo> list = TemplateTypeVo.getTemplateTypeList(result);
                // The converted list is kept in the shared TemplateSelectData instance as well as
                // handed to the left list.
                TemplateSelectData.getInstance().setTemplateTypeVoList(list);
                // A null conversion result leaves the left list empty and the right list unfilled.
                if (list != null) {
                    typeLv.setAdapter(new TemplateTypeAdapter(MainActivity.this, list));
                    // The first category is shown without a click, so the right list fills on
                    // launch.
                    showTemplateList(list.get(0));
                }
            }

            @Override
            public void onFailure(Object callerTag) {
            }
        });
    }

    /**
     * 显示一个类型的模板，未加载过时按它的排序方式向服务器请求
     */
    private void showTemplateList(final TemplateTypeVo templateTypeVo) {
        // A non-null list means this category was fetched before, and it is reused without a
        // request even when it is empty.
        if (templateTypeVo.getTemplateS2CList() != null) {
            templateAdapter.setTemplateS2CList(templateTypeVo.getTemplateS2CList());
            return;
        }
        GG.templateSelectMgr.reqTemplateList(this, templateTypeVo.getId(),
                templateTypeVo.getSortType(), new IServerRemoteObjListCallback() {
                    @Override
                    public void onSucess(List result, Object callerTag) {
                        // Cached on the category before display, so selecting it again takes the
                        // early return above.
                        templateTypeVo.setTemplateS2CList(result);
                        templateAdapter.setTemplateS2CList(result);
                    }

                    @Override
                    public void onFailure(Object callerTag) {
                    }
                });
    }
}
