/*
 * One popup per activity. Its share button sends imageURL, which the caller sets before showing,
 * through the system chooser and then closes.
 */
package com.evmevia.wqzbsq.module.Share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evmevia.wqzbsq.R;

import java.io.File;

/**
 * 分享弹窗：把图片（已保存的文件，或图片的 URL）交给系统的分享选择器
 */
public class PopupShareProduct extends PopupWindow implements View.OnClickListener {
	public String imageURL;
	private Activity mActivity;
	private static PopupShareProduct popup_share_instance = null;

	private PopupShareProduct(Activity activity, View view) {
		super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.mActivity = activity;
		view.findViewById(R.id.btn_share).setOnClickListener(this);
	}

	public static synchronized PopupShareProduct getInstance(Activity activity, View view) {
		// Rebuilt only for a different activity; otherwise the view argument is ignored.
		if ((popup_share_instance == null)
				|| (!popup_share_instance.mActivity.equals(activity))) {
			popup_share_instance = new PopupShareProduct(activity, view);
		}
		return popup_share_instance;
	}

	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// A path to an existing file is shared as an image stream. Anything else, such as a remote
		// URL or null, is sent as plain text.
		if (imageURL != null && new File(imageURL).exists()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageURL)));
		} else {
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, imageURL);
		}
		mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.share)));
		dismiss();
	}
}
