/*
 * Shows a full-screen dialog that cannot be cancelled, downloads an APK on a background thread,
 * and then hands the file to the installer. The constructor finds the views, sets the save path
 * and starts the thread at once. The thread writes the response to disk and reports to the UI
 * thread only through MyHandler messages: 1 carries a progress value, 0 marks completion and 2
 * marks failure. Completion installs the file and dismisses the dialog; failure clears the shared
 * updating flag and dismisses it. Dismissing releases the handler, so messages the thread still
 * sends are dropped.
 */
package com.evmevia.wqzbsq.module.version;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.interfaces.ICallbackResult;
import com.evmevia.wqzbsq.manager.UIHelper;
import com.evmevia.wqzbsq.utils.TDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadDailog extends Dialog {
    /**
     * Built by a field initializer, so it binds to the Looper of the thread that constructs the
     * dialog, and it holds the dialog only weakly.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Runs on downLoadThread and creates the target directory if needed. Any exception, including
     * the one thrown on a 404, becomes message 2, so the dialog closes instead of staying open.
     */
    private Runnable mdownApkRunnable = new Runnable() {

        @Override
        public void run() {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File saveFile = new File(saveFileName);
            try {
                downloadUpdateFile(downloadUrl, saveFile);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(2);
            }
        }
    };
    private ProgressBar progressBar;
    private TextView downloadStateTv;
    private String dir;
    private Context mContext;

    private String downloadUrl;
    private String mTitle;
    private int progress;
    private Thread downLoadThread;
    private String saveFileName;

    private ICallbackResult callback;

    /**
     * Runs on the UI thread for message 1. The rate is the step counter from downloadUpdateFile,
     * appended to mTitle as, for example, "(42%)".
     */
    private void update(int rate) {
        downloadStateTv.setText(mTitle + "(" + rate + "%)");
        progressBar.setProgress(rate);
    }

    /**
     * Clears the shared updating flag first, so the flag is reset even when the file turns out to
     * be missing and nothing is installed.
     */
    private void installApk() {
        GG.versionMgr.setIsUpdating(false);
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        TDevice.installAPK(mContext, apkfile);
    }

    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);

        downLoadThread.start();
    }

    /**
     * Writes the URL's response into saveFile, overwriting any earlier content, and returns the
     * number of bytes written. It throws on HTTP 404 or any I/O error. On success it posts message
     * 0 before the finally block closes the connection and the streams.
     */
    public long downloadUpdateFile(String downloadUrl, File saveFile)
            throws Exception {
        int downloadCount = 0;
        int currentSize = 0;
        long totalSize = 0L;
        int updateTotalSize = 0;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent",
                    "PacificHttpClient");
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes="
                        + currentSize + "-");
            }
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // The byte length reported by the server, used below as the divisor for percentages.
            updateTotalSize = httpConnection.getContentLength();
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            fos = new FileOutputStream(saveFile, false);
            byte[] buffer = new byte[1024];
            int readsize = 0;
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;

                // Posts at most one progress step per read of up to 1024 bytes. The first read
                // always posts 1; after that, a step posts once the whole percent reaches the next
                // count. For a 200000-byte file, 2048 bytes is 1% and 1 - 1 >= 1 fails; 4096 bytes
                // is 2% and 2 - 1 >= 1 holds, so the count becomes 2. Because the count rises by
                // one per read, it can lag behind the real percent after a large read.
                if ((downloadCount == 0)
                        || (int) (totalSize * 100 / updateTotalSize) - 1 >= downloadCount) {
                    downloadCount++;
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = downloadCount;
                    mHandler.sendMessage(msg);
                    if (callback != null) {
                        callback.OnBackResult(progress);
                    }
                }
            }
            mHandler.sendEmptyMessage(0);// 收到消息后dismiss这个Dialog
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        return totalSize;
    }

    @SuppressLint("InflateParams")

    private DownloadDailog(Context context, int defStyle, String url,
                           String title, String dir) {

        super(context, defStyle);
        this.mContext = context;
        this.downloadUrl = url;
        this.dir = dir;
        this.mTitle = String.format(mContext.getResources().getString(
                R.string.down_state), title);

        View contentView = getLayoutInflater().inflate(
                R.layout.dialog_download_show, null);
        downloadStateTv = (TextView) contentView
                .findViewById(R.id.tv_download_state);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_download);
        // Must be set before downloadApk starts the thread, which reads it. dir is joined without
        // a separator, so it has to end with one.
        saveFileName = dir + UIHelper.getSaveFileName(url);
        // The download starts during construction, before the dialog is shown. The views were
        // already found above, so progress messages can update them.
        downloadApk();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(contentView);
        // Neither the back key nor a touch outside closes the dialog. Within this class, only
        // messages 0 and 2 call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public DownloadDailog(Context context, String downurl, String title,
                          String dir) {
        this(context, R.style.quick_option_dialog, downurl, title, dir);
    }

    /**
     * Stretches the window to fill the screen, centred.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        // 获得窗口对象
        Window dialogWindow = getWindow();
        // 设置窗口属性
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
    }

    /**
     * Releasing after super.dismiss removes queued messages and clears the weak reference. Later
     * messages from a download thread that is still running then find no dialog and are ignored.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mHandler.release();
    }

    /**
     * Static, with a weak reference, so pending messages do not keep the dialog alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<DownloadDailog> downloadDailogWeakReference;

        public MyHandler(DownloadDailog downloadDailog) {
            downloadDailogWeakReference = new WeakReference<DownloadDailog>(
                    downloadDailog);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadDailog downloadDailog = downloadDailogWeakReference.get();
            if (downloadDailog != null) {
                switch (msg.what) {
                    case 0:
                        // 下载完成后执行安装提示
                        downloadDailog.installApk();
                        downloadDailog.dismiss();
                        break;
                    case 1:
                        // 更新进度条
                        final int rate = msg.arg1;
                        downloadDailog.update(rate);
                        break;
                    case 2:
                        // 下载失败，关闭对话框
                        GG.versionMgr.setIsUpdating(false);
                        downloadDailog.dismiss();
                    default:
                        break;
                }
            }
        }

        public void release(){
            this.removeCallbacksAndMessages(null);
            downloadDailogWeakReference.clear();
        }
    }
}
