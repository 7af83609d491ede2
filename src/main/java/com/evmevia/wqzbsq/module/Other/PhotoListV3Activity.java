/*
 * Template-editing photo screen. The make button puts dragImageView into mode 1 and swaps the
 * visible buttons. A text-edit event opens a popup editor, and the editor's result is written back
 * into the view when it closes. The action button captures the composed view, saves it, and shows
 * that capture as the new base image in mode 0, marked modified. A restore event reloads the demo
 * image. Keyboard opening and closing are inferred from changes in the root layout's height that
 * exceed a third of the screen height.
 */
package com.evmevia.wqzbsq.module.Other;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.interfaces.ImageCallback2;
import com.evmevia.wqzbsq.utils.TLog;
import com.evmevia.wqzbsq.utils.UrlUtil;

import uk.co.senab.photoview.ImageViewWithText;

public class PhotoListV3Activity extends PhotoListActivity implements ImageViewWithText.OnImageViewWithTextEventListener ,android.view.View.OnLayoutChangeListener{
	
	@Override
	protected boolean DecideSign() {
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dragImageView.setListener(this);
		activityRootView = findViewById(R.id.activity_photo_list);
		// The keyboard threshold is a third of the screen height, so a 1920-pixel-high screen
		// gives a keyHeight of 640.
		screenHeight = getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高度
		keyHeight = screenHeight / 3;
		ImageView btn_zhizuo = (ImageView) findViewById(R.id.btn_zhizuo);
		btn_zhizuo.setVisibility(View.VISIBLE);
		btn_zhizuo.setOnClickListener(this);
		findViewById(R.id.iv_save).setOnClickListener(this);
		// Fetches the blank template with a callback that never shows it. Per the callback's own
		// comment, the result is only for caching. A null bitmap is reported through TLog.
		GG.loaderMgr.loadImageByHttpByScale(GG.configMgr.getEmptyImgServer() + "/"
				+ UrlUtil.encodeUrlName(mData.TemplateUrl), new ImageCallback2() {
			@Override
			public void imageLoaded(Bitmap imageBitmap, Object cookie ) {
				if (imageBitmap == null) {
					TLog.postCatchedException(null, "Can't Find Image");
				} else {
					// 加载后到缓存
					Log.i("imageLoaded", "only for cache!");
				}
			}
		}, 1, null);
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topbar_right || v.getId() == R.id.btn_zhizuo) {
			// Enters mode 1, hides make and save, shows restore and action, then resets the view.
			// The blank template is loaded only when the view is not marked modified, so an image
			// composed earlier stays on screen.
			dragImageView.setMode(1);
			// 隐藏制作按钮，显示恢复按钮
			switchbuttonstatus(false);
			dragImageView.restore();
			dragImageView.initXY();
			if (!dragImageView.IsModified()) {
				   GG.loaderMgr.loadImageByHttpByScale(GG.configMgr.getEmptyImgServer() + "/"
						+ UrlUtil.encodeUrlName(mData.TemplateUrl), dragImageView, 1, null);
			}

		} else if (v.getId() == R.id.btn_action) {
			// Captures and saves the current view, then shows the capture as the new base image in
			// mode 0. Marking it modified keeps it in place the next time make is tapped. The
			// editor text is cleared and mActionTime records the time of the action.
			prepareLocalBitmap();
			dragImageView.setImageBitmap(modifiedImage);
			dragImageView.setMode(0);
			dragImageView.restore();
			dragImageView.SetModified(true);
			modifiedImage = null;
			modifiedImageURL = null;
			switchbuttonstatus(true);
			if (popupEditor != null)
				popupEditor.setEditText("");
			mActionTime = System.currentTimeMillis();
		} else if (v.getId() == R.id.iv_save) {
			// prepareLocalBitmap already writes the capture to the gallery, and the same bitmap is
			// then also passed to saveImageToGallery.
			prepareLocalBitmap();
			saveImageToGallery(this,modifiedImage);
		}else {
			super.onClick(v);
		}
	}


	@Override
	public void goZB(String blessing) {
		dragImageView.setMode(1);
		switchbuttonstatus(false);

	}
	

	@Override
	protected void prepareLocalBitmap()
	{
		// Line mode and the default-text flag are turned off and the view is invalidated before
		// the capture. The default-text flag is set back to true right after the capture.
		dragImageView.setLineMode(false);
		dragImageView.mDisplayDefaultText = false;
		dragImageView.invalidate();
		dragImageView.setDrawingCacheEnabled(true);
  		modifiedImage = Bitmap.createBitmap(dragImageView.copyBitmapFromView());
		dragImageView.setDrawingCacheEnabled(false);
		dragImageView.mDisplayDefaultText = true;
		modifiedImageURL = BitmapUtil.saveImageToGallery(this, modifiedImage, null);
	}

	@Override
	protected void restoreImageView() {
		dragImageView.setMode(0);
		dragImageView.restore();
		dragImageView.SetModified(false);
		switchbuttonstatus(true);
		modifiedImage = null;
		GG.loaderMgr.loadImageByHttpByScale(GG.configMgr.getImgServer()
				+ UrlUtil.encodeUrlName(mData.TemplateDemoUrl), dragImageView, 1, null);
	}
	
	@Override
	public void onEvent(int EventCode) {
		if (ImageViewWithText.EVENT_RESTORE == EventCode) {
			restoreImageView();
		}else if(ImageViewWithText.EVENT_EDIT_TEXT == EventCode){
			popupMenu();
		}
	}

	/**
	 * Null until the first text-edit event, which is why the action button checks it before
	 * clearing its text.
	 */
	myPopupEditor popupEditor;
	/**
	 * A popup is requested on each text-edit event. On dismissal, whatever getResult returns
	 * becomes the view's text, and the editor's font scale is taken from the view's current scale.
	 */
	private void popupMenu() {
		
		View contentView = LayoutInflater.from(PhotoListV3Activity.this).inflate(R.layout.popup_editor,
				null);
		popupEditor = myPopupEditor.getInstance(this, contentView);
		popupEditor.setBackgroundDrawable(new BitmapDrawable());
		popupEditor.setOutsideTouchable(true);
		popupEditor.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		popupEditor.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dragImageView.setText(popupEditor.getResult());
			}
		});
		popupEditor.setFontScale(dragImageView.getScale());
		popupEditor.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupEditor.showAtLocation((View) findViewById(R.id.activity_photo_list), Gravity.LEFT| Gravity.TOP,
				0, 0);
	}


	@Override
	protected void switchbuttonstatus(boolean self)
	{
		super.switchbuttonstatus(false);
		if(self)
		{
			findViewById(R.id.iv_restore).setVisibility(View.GONE);
			findViewById(R.id.iv_save).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_action).setVisibility(View.GONE);
			findViewById(R.id.btn_zhizuo).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.iv_restore).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_save).setVisibility(View.GONE);
			findViewById(R.id.btn_action).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_zhizuo).setVisibility(View.GONE);
		}
	
	
	}
	@Override
	protected void displayButton()
	{
	
	}
	
	private View activityRootView;

    // 获取屏幕的高度
    private int screenHeight = 0;
    // 判断软键盘弹出的高度阈值
    private int keyHeight = 0;
    @Override
    public void onResume() {
        super.onResume();
        // 添加layout大小发生改变监听器
        activityRootView.addOnLayoutChangeListener(this);
    }
   
       
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
    	// A bottom edge that shrinks by more than keyHeight counts as the keyboard opening, and
    	// the editor is told the shrink plus 20 pixels; for example, 1920 to 1100 gives 840.
    	// Growth by more than keyHeight counts as closing and dismisses the editor. A change where
    	// either bottom is 0 is ignored.
    	if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
    		popupEditor.notifyKeyboardHeight(oldBottom - bottom + 20);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
        	popupEditor.dismiss();
        }
    }

}
