/*
 * Splash screen that shows a start image and the version text, then moves on to MainActivity. With
 * no network it opens the main screen after 2 s. Otherwise a worker thread posts to the server and
 * fills the static ADConfigs list from the JSON reply. It then sends handlerGetADURL either
 * message 3 with the ad URL for key code "100", or message 2 to open the main screen after 2 s.
 * While the ad page loads, webViewClient cuts it off after 3 s if it is unfinished, or shows it
 * for about 4 s once it has loaded. The timed paths and the page's closeme call all end in
 * gotoMain, whose isGoingMain guard starts MainActivity only once.
 */
package com.evmevia.wqzbsq.module.advertisement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.manager.AppManager;
import com.evmevia.wqzbsq.module.Other.BaseActivity;
import com.evmevia.wqzbsq.module.Other.BitmapUtil;
import com.evmevia.wqzbsq.module.homepage.MainActivity;
import com.evmevia.wqzbsq.utils.AndroidInfoUtils;
import com.evmevia.wqzbsq.utils.MyHttpClient;
import com.evmevia.wqzbsq.utils.NetworkUtil;
import com.evmevia.wqzbsq.utils.TLog;
import com.evmevia.wqzbsq.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动页广告界面，结束后进入 MainActivity
 */
public class AdvertisementActivity extends BaseActivity {
	private ImageView ivLogo;
	private TextView versionTv;
	private RelativeLayout imageLayout;
	private WebView webView;
	/**
	 * Set only by gotoMain; onPageFinished checks it so a page that finishes late does not swap
	 * the layout while the screen is leaving.
	 */
	private boolean isGoingMain = false;
	/**
	 * Static list shared with getADConfigByKeyCode; the worker thread clears and refills it on
	 * each fetch.
	 */
	public static List<ADConfig> ADConfigs= new ArrayList<ADConfig>();//启动页广告配置
	/**
	 * Plain client used until message 3 arrives. Only then is webViewClient installed, so its
	 * timers run only for the ad page.
	 */
	private WebViewClient mWebViewClient = new WebViewClient();

	Bitmap adImage;
	// 进入主页计时器
	private Handler mStartMainHandle = null;
	private Runnable mRunnable = null;
	private boolean is360 = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 防止多次重启导致创建了多个界面
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		View view = View.inflate(this, R.layout.advertisement_page, null);

		setContentView(view);
		GG.isOnLaunch = "true";
		GG.isActive = true;
		Utils.showMemoryInfo();
		ivLogo = (ImageView) this.findViewById(R.id.iv_logo);
		imageLayout = (RelativeLayout) this.findViewById(R.id.image_layout);
		versionTv = (TextView) this.findViewById(R.id.version_tv);

        // Kept in a field so onDestroy can recycle the bitmap.
        adImage=BitmapUtil.ReadBitmapById(this, R.drawable.start_img);
		ivLogo.setImageBitmap(adImage);
		String versionStr = String.format(getString(R.string.version),GG.versionMgr.getAppVersionName(this));

		versionTv.setText(versionStr);
		if (is360) {
			versionTv.setVisibility(View.GONE);
		}
        //检测是否有广告
		webView = (WebView) this.findViewById(R.id.webview);
		webView.setWebViewClient(mWebViewClient);
		// 允许webview执行js代码，增强体验
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		// 配置js和jvm通讯接口
		webView.addJavascriptInterface(new JavaScriptObject(this), "androidObj");

		boolean isConnected = NetworkUtil.isNetworkConnected(this);
		if (!isConnected) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					TLog.error("no net gotoMain");
					gotoMain();
				}
			}, 2000);
		} else {
			new Thread(new Runnable() {
				public void run() {
					try {
						String adurl = GG.configMgr.getServerUrl("get_ad_url");

						 // The reply must be a JSON array of objects with keycode, usefull and
						 // uri. Bad JSON or a missing field jumps to the catch block, which sends
						 // message 2.
						 String adJson = MyHttpClient.post(adurl, 2000,
						 AndroidInfoUtils.getCommonInfos(AdvertisementActivity.this));

						JSONArray jsonArray = new JSONArray(adJson);
						// Cleared first so the list holds only this reply. If an element fails to
						// parse part-way, the entries added before it stay in the list.
						ADConfigs.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							ADConfigs.add(new ADConfig(json.getString("keycode"),json.getInt("usefull"),json.getString("uri")));
						}

						// Only the entry with key code "100" drives this screen; a missing entry
						// or an empty URI falls back to message 2.
						ADConfig currADConfig=getADConfigByKeyCode("100");//启动页广告配置
						if(currADConfig!=null&&currADConfig.getUsefull()) {

							String url = currADConfig.getUri();

							if(url!=null&&url.length()>0) {

								// The message carries the URL in obj. The handler was created with
								// the activity, so case 3 runs on that thread rather than on this
								// worker.
								handlerGetADURL.obtainMessage(3,url).sendToTarget();
							}
							else{
								handlerGetADURL.obtainMessage(2,"").sendToTarget();
							}

						}else{
							handlerGetADURL.obtainMessage(2,"").sendToTarget();

						}

					} catch (Exception e) {

						e.printStackTrace();
						// This message has no obj; case 2 never reads it.
						handlerGetADURL.obtainMessage(2).sendToTarget();
					}

				}
			}).start();
		}

	}
	/**
	 * Linear scan that returns the first entry whose key code matches, or null if there is none. A
	 * null keyCode throws before the scan can match anything.
	 */
	public static ADConfig getADConfigByKeyCode(String keyCode) {
		for (ADConfig adConfig : ADConfigs) {

			if(keyCode.equals(adConfig.getKeycode())) return adConfig;
		}
		return null;
	}
	/*
	 * 内部类，js与jvm进行通讯的接口
	 */
	public class JavaScriptObject {
		/*
		 * Object in Module which is used for passing messages from WebViews
		 * WebView中用户passing 消息的模块
		 */
		Context mContxt;

		// 上下文
		public JavaScriptObject(Context mContxt) {
			this.mContxt = mContxt;
		}

		@JavascriptInterface
		public void closeme() {
			gotoMain();
		}

		/*
		 * Opens the browser and shows the given URL.
		 */
		@JavascriptInterface
		public void showURL(String url) {
			Uri uriUrl = Uri.parse(url);
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(launchBrowser);
		}
	}

	WebViewClient webViewClient = new WebViewClient() {

		// One timer for the page's timeouts; a finished page cancels only its pending task.
		final Timer timer = new Timer();
		TimerTask timerTask;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each link in this same WebView; returning true tells the WebView the
            // navigation is already handled.
            view.loadUrl(url);

            return true;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d("WebView", description);
        }
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// Each page start schedules a 3 s check, and message 1 leaves for the main screen if
			// progress is still below 100. For example, a page at 80% after 3 s is abandoned.
			timerTask = new TimerTask() {
				@Override
				public void run() {
					handlerGetADURL.obtainMessage(1).sendToTarget();
				}
			};

			timer.schedule(timerTask, 3000);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Stops the pending 3 s check for this page; purge drops the cancelled task from the
			// timer's queue.
			if (timerTask != null) timerTask.cancel();
			timer.purge();
			if (!isGoingMain) {
				imageLayout.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);

				// After 2 s, message 2 posts gotoMain with a further 2 s delay, so a loaded ad
				// stays on screen for about 4 s.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						handlerGetADURL.obtainMessage(2).sendToTarget();
					}
				}, 2000);
			}
		}

	};

	Handler handlerGetADURL = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// 1 is the load-timeout check, 2 means open the main screen after 2 s, and 3 means
			// load the ad URL carried in obj.
			switch (msg.what) {
			case 1:
				if (webView.getProgress() < 100) {
					gotoMain();
				}
				break;
			case 2:
				mStartMainHandle = new Handler();
				mRunnable = new Runnable() {
					public void run() {
						gotoMain();
					}
				};
				mStartMainHandle.postDelayed(mRunnable, 2000);
				break;
			case 3:
				String url=(String)msg.obj;
				if(url.length()>0) {

					webView.getSettings().setJavaScriptEnabled(true);
					// The ad page is loaded with the timing client, so onPageStarted and
					// onPageFinished apply to it.
					webView.setWebViewClient(webViewClient);
					webView.loadUrl(url);
				}
				break;

			}
		}
	};

	private boolean isFirstStartApp() {

		return false;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back first steps back through the ad page's history. Only when there is no history does
		// the default handling run, and that path does not call gotoMain.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the delayed gotoMain so it cannot fire after the activity is destroyed.
		if (mStartMainHandle != null && mRunnable != null)
			mStartMainHandle.removeCallbacks(mRunnable);
		if(adImage!=null&& !adImage.isRecycled()){
            adImage.recycle();//回收图片内存
            adImage=null;
            System.gc();
        }

		AppManager.getAppManager().removeActivity(this);

	}

	private void gotoMain() {
		// Not once the splash is leaving, e.g. after back.
		if (!isGoingMain && !isFinishing()) {
			// Set before startActivity, so a later trigger such as the timeout, the display timer
			// or closeme finds it true and does nothing.
			isGoingMain = true;
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}

	}

}
