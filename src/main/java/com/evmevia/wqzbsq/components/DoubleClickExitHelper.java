/*
 * An activity forwards its key presses here. A first back press shows a notice and opens a
 * two-second window, and a second press inside that window finishes every activity through
 * AppManager.
 */
package com.evmevia.wqzbsq.components;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.R;

/**
 * 按两次返回键退出程序：第一次提示，2 秒内再按一次退出
 */
public class DoubleClickExitHelper {
    private final Activity mActivity;
    /**
     * True only between a first back press and the delayed reset.
     */
    private boolean isOnKeyBacking;
    private final Handler mHandler = new Handler();
    private Toast mBackToast;

    private final Runnable onBackTimeRunnable = new Runnable() {
        @Override
        public void run() {
            isOnKeyBacking = false;
        }
    };

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Consumes back presses and returns false for other keys so the caller can handle them. A
     * press at 0 s shows the notice, a press at 1.5 s exits, and a press at 2.5 s opens a new
     * window.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (isOnKeyBacking) {
            // mBackToast is non-null here because the flag is only set after the toast is created.
            mHandler.removeCallbacks(onBackTimeRunnable);
            mBackToast.cancel();
            GG.appManager.AppExit(mActivity);
        } else {
            isOnKeyBacking = true;
            mBackToast = Toast.makeText(mActivity, R.string.exit_notice, Toast.LENGTH_SHORT);
            mBackToast.show();
            mHandler.postDelayed(onBackTimeRunnable, 2000);
        }
        return true;
    }
}
