/*
 * Template editing screens extend this class. onCreate reads the TemplateS2C from the intent,
 * wires the buttons and loads the demo image into the text-drawing view. Subclasses supply goZB to
 * write text and prepareLocalBitmap to render the result. Saving and sharing both reuse
 * modifiedImageURL, the saved file's path, once it is set.
 */
package com.evmevia.wqzbsq.module.Other;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.module.Share.PopupShareProduct;
import com.evmevia.wqzbsq.msg.TemplateS2C;
import com.evmevia.wqzbsq.utils.UrlUtil;

import uk.co.senab.photoview.ImageViewWithText;

/**
 * 模板编辑界面的基类：打开时显示模板的示例图，在图片上写字、保存、分享
 */
public abstract class PhotoListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The caller must put a serializable TemplateS2C under this key; without it mData is null and
	 * onCreate fails when setting the title.
	 */
	public static final String EXTRA_DATA = "data";

	protected ImageViewWithText dragImageView;
	protected TemplateS2C mData;
	protected Bitmap modifiedImage = null;
	protected String modifiedImageURL = null;
	protected long mActionTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_list);
		mData = (TemplateS2C) getIntent().getSerializableExtra(EXTRA_DATA);
		dragImageView = (ImageViewWithText) findViewById(R.id.drag_image_view);
		// One DecideSign answer both sets line mode and hides the blessing input, so a subclass
		// switches both by overriding a single method.
		dragImageView.setLineMode(DecideSign());
		// 以 popup 编辑文字的界面不显示输入框
		findViewById(R.id.et_blessing).setVisibility(DecideSign() ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.topbar_title)).setText(mData.TemplateMemo);
		int[] ids = {R.id.iv_back, R.id.topbar_right, R.id.btn_zhizuo, R.id.btn_action,
				R.id.iv_restore, R.id.iv_save, R.id.iv_share};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		switchbuttonstatus(true);
		displayButton();
		// The view itself is the load callback, at full size (scale 1) and with no tag.
		GG.loaderMgr.loadImageByHttpByScale(GG.configMgr.getImgServer()
				+ UrlUtil.encodeUrlName(mData.TemplateDemoUrl), dragImageView, 1, null);
	}

	/**
	 * 图片开始时是否画出文字框
	 */
	protected boolean DecideSign() {
		return false;
	}

	/**
	 * self 为 true 显示“制作”，为 false 显示“恢复”
	 */
	protected void switchbuttonstatus(boolean self) {
		findViewById(R.id.topbar_right).setVisibility(self ? View.VISIBLE : View.GONE);
		findViewById(R.id.iv_restore).setVisibility(self ? View.GONE : View.VISIBLE);
	}

	/**
	 * 基类只用顶栏的“制作”按钮
	 */
	protected void displayButton() {
		findViewById(R.id.btn_zhizuo).setVisibility(View.GONE);
		findViewById(R.id.btn_action).setVisibility(View.GONE);
	}

	protected abstract void prepareLocalBitmap();

	public abstract void goZB(String blessing);

	/**
	 * Clears the drawn text, restores the original image and shows the make button again;
	 * modifiedImageURL is left as it is.
	 */
	protected void restoreImageView() {
		dragImageView.setText("");
		dragImageView.restore();
		switchbuttonstatus(true);
		modifiedImage = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.topbar_right:
		case R.id.btn_zhizuo:
			// Both make buttons pass the input text, and it is read even when the input is hidden.
			goZB(((EditText) findViewById(R.id.et_blessing)).getText().toString());
			break;
		case R.id.iv_restore:
			restoreImageView();
			break;
		case R.id.iv_save:
			// The bitmap is prepared first so modifiedImage holds the current result when it is
			// saved.
			prepareLocalBitmap();
			saveImageToGallery(this, modifiedImage);
			break;
		case R.id.iv_share:
			if (modifiedImageURL == null) {
				prepareLocalBitmap();
			}
			// A new view is inflated on each tap, but getInstance keeps the existing popup for
			// this activity, so the view is used only the first time.
			View view = LayoutInflater.from(this).inflate(R.layout.popup_product, null);
			PopupShareProduct pop_share_product = PopupShareProduct.getInstance(this, view);
			// This may still be null, and then the popup shares text instead of a file.
			pop_share_product.imageURL = modifiedImageURL;
			pop_share_product.showAtLocation((View) findViewById(R.id.activity_photo_list),
					Gravity.LEFT | Gravity.TOP, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * prepareLocalBitmap 已把图片写入相册时只提示，否则先保存 bmp
	 */
	protected void saveImageToGallery(Context context, Bitmap bmp) {
		// Once a path is stored, later saves only show the toast and do not write the file again,
		// even if bmp has changed.
		if (modifiedImageURL == null) {
			modifiedImageURL = BitmapUtil.saveImageToGallery(context, bmp, null);
		}
		Toast.makeText(context, modifiedImageURL != null ? R.string.saved : R.string.save_failed,
				Toast.LENGTH_SHORT).show();
	}
}
