/*
 * Shows a ProgressDialog by default, by resource id or by text, and hides it.
 */
package com.evmevia.wqzbsq.interfaces;

import android.app.ProgressDialog;

public interface IDialogControl {

    ProgressDialog showWaitDialog();

    ProgressDialog showWaitDialog(int resid);

    ProgressDialog showWaitDialog(String content);

    void hideWaitDialog();

}
