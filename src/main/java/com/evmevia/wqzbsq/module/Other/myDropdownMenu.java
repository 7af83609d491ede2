/*
 * Single save-or-share popup. A tap stores the choice in mSelectindex, 1 for save and 0 for share,
 * and dismisses the popup, so the owning activity's dismiss listener acts on the choice. One
 * instance is kept and rebuilt only when a different activity asks for it.
 */
package com.evmevia.wqzbsq.module.Other;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.evmevia.wqzbsq.R;

public class myDropdownMenu extends PopupWindow implements android.view.View.OnClickListener {
	public int mSelectindex = -1;
	private Activity mActivity;
	private View mContView;
	private static myDropdownMenu popup_menu_instance = null;
	
	private myDropdownMenu(Activity activity, View view) {
		// The size is fixed at 80 by 88 dp, converted to pixels for the current density.
		super(view, dip2px(activity, 80.0F), dip2px(activity,
				88.0F));

		this.mActivity = activity;
		this.mContView = view;
		this.mContView.findViewById(R.id.popup_save).setOnClickListener(this);
		this.mContView.findViewById(R.id.dropdown_share).setOnClickListener(this);
	}

	public static synchronized myDropdownMenu getInstance(
			Activity activity, View view) {
		// When the same activity asks again, it gets the existing popup with its first content
		// view, so the view passed on later calls is ignored.
		if ((popup_menu_instance == null)
				|| (!popup_menu_instance.mActivity
						.equals(activity))) {
			popup_menu_instance = new myDropdownMenu(activity,
					view);
		}
		// The choice is reset on every request, so closing the popup without a tap reads as -1.
		popup_menu_instance.mSelectindex = -1;
		return popup_menu_instance;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.popup_save:
			mSelectindex = 1;
			dismiss();
			break;

		case R.id.dropdown_share:
			mSelectindex = 0;
			dismiss();
			break;
		}

	}

	private static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 88 dp at density 1.3125 is 115.5, plus 0.5 gives 116.0,
		// which casts to 116.
		return (int) (0.5F + dp * density);
	}
}
