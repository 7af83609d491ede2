/*
 * The three public methods build an AlertDialog and pass it through show, which sets both buttons,
 * shows the dialog and returns it. wrap adapts View listeners to dialog button callbacks.
 */
package com.evmevia.wqzbsq.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.evmevia.wqzbsq.R;

/**
 * 提示对话框；按下任一按钮后对话框关闭，再交给对应的监听器
 */
public class DialogManager {

    /**
     * No cancel listener is given, so the negative button only closes the dialog, and back or an
     * outside touch can still cancel it.
     */
    public AlertDialog showDialogCustomByMsg(Context context, String msg, int okRes, int cancelRes,
            View.OnClickListener okListener) {
        return show(new AlertDialog.Builder(context).setMessage(msg), okRes, cancelRes, okListener,
                null);
    }

    public AlertDialog showDialogCustomByMsg(Context context, String msg,
            View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // Uses the fixed ok and cancel strings and turns cancelling off, so only the two buttons
        // can close the dialog.
        AlertDialog dialog = show(new AlertDialog.Builder(context).setMessage(msg), R.string.ok,
                R.string.cancel, okListener, cancelListener);
        dialog.setCancelable(false);
        return dialog;
    }

    public AlertDialog showDialog(Context context, int titleRes, int msgRes, int okRes,
            int cancelRes, int gravity, View.OnClickListener okListener,
            View.OnClickListener cancelListener) {
        AlertDialog dialog = show(new AlertDialog.Builder(context).setTitle(titleRes)
                .setMessage(msgRes), okRes, cancelRes, okListener, cancelListener);
        // The message view looked up next exists only after show has run, which is why show comes
        // first. The gravity is then applied to the message text.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(android.R.id.message)).setGravity(gravity);
        return dialog;
    }

    private AlertDialog show(AlertDialog.Builder builder, int okRes, int cancelRes,
            View.OnClickListener okListener, View.OnClickListener cancelListener) {
        AlertDialog dialog = builder.setPositiveButton(okRes, wrap(okListener))
                .setNegativeButton(cancelRes, wrap(cancelListener)).create();
        dialog.show();
        return dialog;
    }

    private DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The listener receives the pressed Button, found from which, for example
                    // BUTTON_POSITIVE for ok. A null listener leaves closing as the only effect.
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }
}
