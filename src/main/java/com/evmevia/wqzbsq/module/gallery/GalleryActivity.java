/*
 * Shows a horizontally scrolling gallery of templates for one fixed type, reloaded whenever the
 * user picks a different sort order from a popup menu. A web ad banner above it is shown only when
 * the ad configuration entry "200" is usable and has a URI, and its page loads only after a
 * background GET on that URI returns HTTP 200. On first launch a declaration dialog must be
 * accepted before the delayed update check runs. Data loading goes onRefresh → OnConnectedNetwork
 * → setData → showTemplateList → showTemplateListDetail, with the static mState flag blocking
 * overlapping refreshes until the server callback clears it.
 */
package com.evmevia.wqzbsq.module.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.MainApplication;
import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.components.DoubleClickExitHelper;
import com.evmevia.wqzbsq.components.WebViewClientAd;
import com.evmevia.wqzbsq.defines.HomePageDefine;
import com.evmevia.wqzbsq.interfaces.IServerRemoteObjListCallback;
import com.evmevia.wqzbsq.module.Other.BaseActivity;
import com.evmevia.wqzbsq.module.Other.MSGPushUtil;
import com.evmevia.wqzbsq.module.Other.PicturesActivity;
import com.evmevia.wqzbsq.module.advertisement.ADConfig;
import com.evmevia.wqzbsq.module.advertisement.AdvertisementActivity;
import com.evmevia.wqzbsq.module.homepage.PopMenuAdapter;
import com.evmevia.wqzbsq.module.homepage.vo.PopVo;
import com.evmevia.wqzbsq.module.homepage.vo.TemplateTypeVo;
import com.evmevia.wqzbsq.msg.TemplateS2C;
import com.evmevia.wqzbsq.msg.TemplateTypeS2C;
import com.evmevia.wqzbsq.service.DownloadService;
import com.evmevia.wqzbsq.utils.UrlUtil;
import com.evmevia.wqzbsq.utils.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class GalleryActivity extends BaseActivity implements
		android.view.View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Static reference taken from AdvertisementActivity.ADConfigs in onCreate, so it is null or
	 * empty when no ad configuration has been loaded.
	 */
	public static List<ADConfig> mAdConfig;
	private MyHorizontalScrollView mHorizontalScrollView;
	private HorizontalScrollViewAdapter mAdapter;
	private DoubleClickExitHelper mDoubleClickExit;
	private ImageView mImg;
	/**
	 * Static because the background status check reads it; it is set only in onCreate, when the ad
	 * entry has a non-empty URI.
	 */
	private static String adUrl = null;
	private WebView webViewAd;
	private WebViewClientAd mWebViewClientAd = new WebViewClientAd();
	/**
	 * Written on the worker thread by the status check and read in onPostExecute; it starts at 0,
	 * so a failed request leaves the banner unloaded.
	 */
	private int RESPONSE_CODE = 0;
	/**
	 * Set by setData; OnConnectedNetwork uses it to choose between first load and reload, though
	 * both paths end in setData.
	 */
	private boolean hasInit = false;
	/**
	 * Holds the list last shown, which getImageURLs turns into the URLs passed to the picture
	 * viewer.
	 */
	private List<TemplateS2C> currentList = null;
	TemplateTypeVo newTemplateTypeVo = null;
	MSGPushUtil msg_push_util = MSGPushUtil.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		msg_push_util.startPushService(GalleryActivity.this,
				"YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY");
		mDoubleClickExit = new DoubleClickExitHelper(this);

		// setData runs before initMenu, so the first request uses sortType's field initializer,
		// which is the same Newest value initMenu sets again.
		setData();
		initMenu();
		webViewAd = (WebView) findViewById(R.id.ad_webview);
		webViewAd.setWebViewClient(mWebViewClientAd);
		webViewAd.getSettings().setJavaScriptEnabled(true);
		// Exposes closeme and showURL to the ad page's JavaScript under the name androidObj.
		webViewAd.addJavascriptInterface(new JavaScriptObject(this),
				"androidObj");

		mAdConfig = AdvertisementActivity.ADConfigs;
		// Every path except a usable entry with a non-empty URI hides the banner.
		if (mAdConfig != null && (mAdConfig.size() != 0)) {
			ADConfig adUrlAdConfig = AdvertisementActivity
					.getADConfigByKeyCode("200");
			if (adUrlAdConfig != null && adUrlAdConfig.getUsefull()) {
				boolean hasUri = StringUtils.isNotEmpty(adUrlAdConfig.getUri());
				if (hasUri) {
					adUrl = adUrlAdConfig.getUri();
					// The ratio is width over height, e.g. 2.0 on a 1080 px wide display gives a
					// 540 px tall banner; a ratio of 0 or less keeps the layout height.
					float ratioWH = adUrlAdConfig.getLastNumber();
					setWebViewAdSize(ratioWH);
					webViewAd.setVisibility(View.VISIBLE);
					beforeSendRequest(adUrl);
				} else {
					webViewAd.setVisibility(View.GONE);
				}
			} else {
				webViewAd.setVisibility(View.GONE);
			}
		} else {
			webViewAd.setVisibility(View.GONE);
		}
		boolean isAcceptDeclaration = GG.sharedPreferenceMgr.getBoolean(
				"AcceptDeclaration", false);
		// Agreeing runs the update check and then saves the flag, so the dialog is not shown
		// again; the other button exits the app.
		if (isAcceptDeclaration) {
			checkUpdate();
		} else {
			GG.dialogMgr.showDialog(this, R.string.declaration,
					R.string.statement, R.string.agree, R.string.exit,
					Gravity.LEFT, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							checkUpdate();
							GG.sharedPreferenceMgr.putBoolean(
									"AcceptDeclaration", true);
							GG.sharedPreferenceMgr.commit();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Utils.exit();
						}
					});
		}
	}

	private TextView typeTv;
	private LinearLayout menuLayout;
	private List<PopVo> popVoList;
	private PopupWindow popupWindow;
	private View popupLayout;
	private ListView popupLv;

	/**
	 * Shared sort order; showTemplateList sends it to the server and the menu handler compares
	 * against it to skip a reload when the choice has not changed.
	 */
	private int sortType = HomePageDefine.Newest;

	private void initMenu() {
		typeTv = (TextView) findViewById(R.id.type_tv);
		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		menuLayout.setOnClickListener(popListener);

		popVoList = new ArrayList<PopVo>();

		PopVo popVo = new PopVo(R.drawable.newest, "最新");
		popVoList.add(popVo);

		PopVo popVo1 = new PopVo(R.drawable.hottest, "最热");
		popVoList.add(popVo1);

		sortType = HomePageDefine.Newest;
	}

	/**
	 * position is an index into popVoList, 0 or 1, matching the menu row tapped.
	 */
	private void changeTopMenu(int position) {
		PopVo popVo = popVoList.get(position);
		typeTv.setText(popVo.title);
	}

	private View.OnClickListener popListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps toggle the menu; each opening inflates a new layout and adapter and builds a
			// new PopupWindow.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupLayout = getLayoutInflater().inflate(
						R.layout.pop_menu_list, null);
				popupLv = (ListView) popupLayout.findViewById(R.id.menu_list);
				PopMenuAdapter adapter = new PopMenuAdapter(GalleryActivity.this,popVoList);
				popupLv.setAdapter(adapter);
				popupLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
						// menu position 0 maps to sort type 2, position 1 to sort type 1
						if (sortType != (2 - position)) {
							changeTopMenu(position);
							sortType = 2 - position;
							newTemplateTypeVo.setSortType(sortType);
							onRefresh();
						}
					}
				});

				// The popup is 1.3 times the menu's width and shifted right by half its own width,
				// e.g. a 200 px menu gives a 260 px popup offset 130 px.
				int width = (int) (menuLayout.getWidth() * 1.3);
				popupWindow = new PopupWindow(popupLayout, width,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				// Outside-touchable is paired with a background drawable so a touch outside the
				// popup can dismiss it.
				ColorDrawable cd = new ColorDrawable();
				popupWindow.setBackgroundDrawable(cd);

				popupWindow.setAnimationStyle(R.style.PopupAnimation);

				popupWindow.update();

				popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

				popupWindow.setTouchable(true);

				popupWindow.setOutsideTouchable(true);

				popupWindow.setFocusable(true);

				popupWindow.showAsDropDown(menuLayout, width / 2, 0);

				// Touches outside the popup close it and are consumed; all other touches go on to
				// the list.
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popupWindow.dismiss();
							return true;
						}
						return false;
					}

				});
			}
		}
	};

	private void setWebViewAdSize(float ratioWH) {
		if (ratioWH > 0) {
			Display display = getWindowManager().getDefaultDisplay();
			Point outSize = new Point();
			display.getSize(outSize);
			int displayWidth = outSize.x;
			int height = (int) ((displayWidth) / ratioWH);
			webViewAd.getLayoutParams().height = height;
		}
	}

	/**
	 * Sets the DownloadService flag, then waits 2000 ms before checking for a new version; the
	 * Handler is created on the UI thread, so the check runs there.
	 */
	private void checkUpdate() {
		DownloadService.galleryactivity = true;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				GG.versionMgr.checkNewVersion(GalleryActivity.this, false);
			}
		}, 2000);
	}

	@Override
	protected void onAppForground() {
		DownloadService.galleryactivity = true;
		GG.versionMgr.checkNewVersion(this, false);
	}

	/**
	 * Without an active connected network no request is made, so the banner stays visible but
	 * empty.
	 */
	public void beforeSendRequest(String urlString) {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			new GetResponseHeader().execute(null, null, urlString);
		}
	}

	/**
	 * doInBackground runs on a worker thread, and onPostExecute runs on the UI thread, where it
	 * may load the banner; the RESPONSE_CODE field links the two.
	 */
	private class GetResponseHeader extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			try {
				getResponseStateCode(adUrl);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (RESPONSE_CODE == HttpURLConnection.HTTP_OK) {
				webViewAd.loadUrl(adUrl);
			}
		}

		/**
		 * Connects with a 15 second timeout and stores only the status code; the connection is
		 * closed in finally whether or not the request fails.
		 */
		private void getResponseStateCode(String myurl) throws IOException {
			HttpURLConnection conn = null;
			try {
				URL url = new URL(myurl);
				conn = (HttpURLConnection) url.openConnection();

				// Starts the query
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();

				RESPONSE_CODE = conn.getResponseCode();

			} finally {
				// disconnect
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void OnConnectedNetwork() {
		if (!hasInit) {
			setData();
		} else {
			getNewData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Builds a new type object with id 100 and no template list, so each call leads
	 * showTemplateList to request fresh data from the server.
	 */
	public void setData() {
		hasInit = true;

		TemplateTypeS2C type = new TemplateTypeS2C();
		type.TypeId = 100;
		type.ImgUrl = "gallery delete it";
		type.TypeName = "表情";
		newTemplateTypeVo = new TemplateTypeVo(type);
		newTemplateTypeVo.setSortType(sortType);

		showTemplateTypeList(0);
	}

	/**
	 * Takes the sort order from the type object so the server request uses the same value as the
	 * object.
	 */
	public void showTemplateTypeList(int index) {
		sortType = newTemplateTypeVo.getSortType();
		showTemplateList(newTemplateTypeVo);
	}

	/**
	 * A cached list is shown directly; otherwise the server is asked, and both callbacks reset
	 * mState so the next refresh is allowed.
	 */
	public void showTemplateList(final TemplateTypeVo templateTypeVo) {
		List<TemplateS2C> templateS2CList = templateTypeVo.getTemplateS2CList();
		if (templateS2CList == null) {
			int id = templateTypeVo.getId();
			GG.templateSelectMgr.reqTemplateList(this, id, sortType,
					new IServerRemoteObjListCallback() {
						@Override
						public void onSucess(List dList, Object params) {
							mState = STATE_NONE;
							// A null result still rebuilds the gallery, showing an empty list.
							if (dList == null) {
								showTemplateListDetail(null);
							} else {
								templateTypeVo.setSortType(sortType);
								templateTypeVo.setTemplateS2CList(dList);
								showTemplateListDetail(templateTypeVo
										.getTemplateS2CList());
							}
						}

						@Override
						public void onFailure(Object params) {
							mState = STATE_NONE;
							MainApplication.showToast(getString(R.string.load_failed));
						}
					}

			);
		} else {
			showTemplateListDetail(templateS2CList);
		}
	}

	/**
	 * Rebuilds the adapter and both listeners on each call and then hands the adapter to the
	 * scroll view; currentList is kept for the click handler.
	 */
	public void showTemplateListDetail(List<TemplateS2C> templateS2CList) {
		String noDataMsg = getString(R.string.loaded_all);
		if (templateS2CList == null || templateS2CList.size() == 0) {
			noDataMsg = getString(R.string.no_data);
		}
		currentList = templateS2CList;
		mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView1);
		mAdapter = new HorizontalScrollViewAdapter(this, currentList);
		mHorizontalScrollView
				.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener() {
					@Override
					public void onCurrentImgChanged(int position,
							View viewIndicator) {
						viewIndicator.setBackgroundColor(Color
								.parseColor("#AA024DA4"));
					}
				});
		mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

			@Override
			public void onClick(View view, int position) {
				view.setBackgroundColor(Color.parseColor("#AA024DA4"));
				// Passes every image URL and the tapped position so the viewer can open at that
				// item and page through the rest.
				Intent intent = new Intent(GalleryActivity.this, PicturesActivity.class);
				intent.putStringArrayListExtra("urls", getImageURLs());
				intent.putExtra("currentPosition", position);
				intent.putExtra("TypeName", newTemplateTypeVo.getTypeName());
				startActivityForResult(intent, PicturesActivity.request_code);
			}
		});
		mHorizontalScrollView.initDatas(mAdapter);
	}

	/**
	 * Each URL is the image server prefix followed by the encoded demo path, one per template in
	 * the same order as the gallery.
	 */
	private ArrayList<String> getImageURLs() {
		ArrayList<String> result = new ArrayList<String>();
		for (int index = 0; index < currentList.size(); index++) {
			TemplateS2C data = currentList.get(index);
			String url = UrlUtil.encodeUrlName(data.TemplateDemoUrl);
			url = GG.configMgr.getImgServer() + url;
			result.add(url);
		}
		return result;
	}

	public static final int STATE_NONE = 0; // nomal
	public static final int STATE_REFRESH = 1; // state to refresh
	/**
	 * Static, so the refresh guard is shared by every instance of this activity.
	 */
	public static int mState = STATE_NONE;

	@Override
	public void onRefresh() {
		// A refresh already in progress makes further calls return at once, until a server
		// callback sets STATE_NONE again.
		if (mState == STATE_REFRESH) {
			return;
		}
		mState = STATE_REFRESH;
		OnConnectedNetwork();
	}

	private void getNewData() {
		setData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handed to the double-click exit helper; all other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return mDoubleClickExit.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * WebView calls these methods on a thread other than the UI thread, so closeme posts its view
	 * changes through the activity's handler.
	 */
	public class JavaScriptObject {
		Context mContxt;

		public JavaScriptObject(Context c) {
			mContxt = c;
		}

		@JavascriptInterface
		public void closeme() {
			handler.post(new Runnable() {
				public void run() {
					webViewAd.setVisibility(View.GONE);
					webViewAd.invalidate();
				}
			});
		}

		@JavascriptInterface
		public void showURL(String url) {
			Uri uriUrl = Uri.parse(url);
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			launchBrowser.addCategory(Intent.CATEGORY_BROWSABLE);
			launchBrowser.setComponent(null);
			startActivity(launchBrowser);
		}
	}

	/**
	 * Created when the activity is constructed on the main thread, so runnables posted by closeme
	 * run on the UI thread.
	 */
	Handler handler = new Handler();
}
