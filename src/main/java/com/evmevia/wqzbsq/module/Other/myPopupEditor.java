/*
 * One popup per activity holds an EditText and a done button. Callers fill it with setEditText,
 * size its font with setFontScale, move it above the keyboard with notifyKeyboardHeight, and read
 * getResult after it closes.
 */
package com.evmevia.wqzbsq.module.Other;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evmevia.wqzbsq.R;

/**
 * 文字输入弹窗；与 myDropdownMenu 一样每个界面共用一个实例，关闭时由调用者取走 getResult()
 */
public class myPopupEditor extends PopupWindow implements View.OnClickListener {
	private Activity mActivity;
	private EditText mEditText;
	/**
	 * Pixel text size at construction. setFontScale always scales from this value, so a scale of
	 * 0.5 on a 40 px base gives 20 px however often it is called.
	 */
	private float mTextSize;
	private static myPopupEditor popup_editor_instance = null;

	private myPopupEditor(Activity activity, View view) {
		super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.mActivity = activity;
		mEditText = (EditText) view.findViewById(R.id.et_content);
		mTextSize = mEditText.getTextSize();
		view.findViewById(R.id.btn_done).setOnClickListener(this);
	}

	public static synchronized myPopupEditor getInstance(Activity activity, View view) {
		// A new popup, with the given view, is built only when none exists or the activity
		// differs; otherwise the view argument is ignored.
		if ((popup_editor_instance == null)
				|| (!popup_editor_instance.mActivity.equals(activity))) {
			popup_editor_instance = new myPopupEditor(activity, view);
		}
		return popup_editor_instance;
	}

	public void setEditText(String text) {
		mEditText.setText(text);
	}

	public String getResult() {
		return mEditText.getText().toString();
	}

	/**
	 * 字号随图片的缩放比例
	 */
	public void setFontScale(float scale) {
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize * scale);
	}

	/**
	 * 软键盘弹出后，把弹窗移到键盘上方
	 */
	public void notifyKeyboardHeight(int keyboardHeight) {
		// A 1920 px window, an 800 px keyboard and a 300 px popup give y = 820. A negative y is
		// clamped to 0, and -1 keeps the current size.
		int y = mActivity.getWindow().getDecorView().getHeight() - keyboardHeight
				- getContentView().getHeight();
		update(0, Math.max(y, 0), -1, -1);
	}

	public void onClick(View view) {
		// Done only dismisses, and the text stays in the field for getResult.
		dismiss();
	}
}
