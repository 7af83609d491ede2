/*
 * Full-screen pager over the image URLs passed in the intent as 'urls', starting at the page given
 * by 'currentPosition'. A page's image is loaded when that page becomes selected, and the starting
 * page is loaded once, 50 ms after setup. The bitmap of the page on screen is kept with its URL so
 * that save can write it to the gallery. The top bar offers back, save and share, and a dropdown
 * offers the same save and share choices. Every finish returns the current index to the caller.
 */
package com.evmevia.wqzbsq.module.Other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.interfaces.ImageCallback2;
import com.evmevia.wqzbsq.module.Share.PopupShareProduct;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import uk.co.senab.photoview.ImageViewWithText;

public class PicturesActivity extends Activity implements View.OnClickListener {
	public static final int request_code  = 1002  ;
	private static final String TAG = "<PicturesActivity>";
	private ViewPager vp;
	private ArrayList<String> list;
	private int currentPosition;
	private float screenWidth;
	private TextView tv_counts;
	private PicturesPagerAdapter picturesPagerAdapter;
	/**
	 * Starts as a copy of all the URLs; the common_view_top_tv_right button adds or removes the
	 * current page's URL.
	 */
	private ArrayList<String> selectedList;
	private myDropdownMenu dropdown_menu;
	private PopupShareProduct pop_share_product;
	/**
	 * saveImage writes this bitmap only while modifiedImageURL still equals the current page's
	 * URL.
	 */
	private Bitmap modifiedImage = null;
	String modifiedImageURL = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setListener();
		fillData();
	}
	public void fillData(){
	}
	public static DisplayMetrics getScreenResolution(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		return displayMetrics;
	}

	public void initView() {
		setContentView(R.layout.activity_pictures);
		screenWidth = getScreenResolution(this).widthPixels * 1.0F;
		vp = ((ViewPager) findViewById(R.id.pictures_v));
		this.tv_counts = ((TextView) findViewById(R.id.pictures_tv_count));
		list = getIntent().getStringArrayListExtra("urls");
		currentPosition = getIntent().getIntExtra("currentPosition", 0);
		
		View tv_top_right = findViewById(R.id.topbar_right);
		tv_top_right.setOnClickListener(this);
		tv_top_right.setVisibility(View.GONE);
		tv_top_right.setBackgroundResource(R.drawable.menu_dropdown);
		
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		ImageView iv_restore = (ImageView) findViewById(R.id.iv_restore);
		iv_restore.setOnClickListener(this);
		iv_restore.setImageResource(R.drawable.iconfont_download);
		
		ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		
		TextView pictures_tv_count = (TextView) findViewById(R.id.pictures_tv_count);
		pictures_tv_count.setOnClickListener(this);
		
		selectedList = new ArrayList<String>();
		if (list != null) {
			selectedList.addAll(list);
		}
		

		if ((list != null) && (list.size() > 0) ) {
			// The counter is one-based, so index 2 of 5 URLs shows '3/5'.
			this.tv_counts.setText(currentPosition+1 + "/" + list.size());
			picturesPagerAdapter = new PicturesPagerAdapter();
			vp.setAdapter(picturesPagerAdapter);
			vp.setCurrentItem(currentPosition, true);
			// The first image loads 50 ms later. The adapter constructor has already put the
			// starting page's view into viewMap, so loadImage can find it.
			vp.postDelayed(new Runnable() {
				@Override
				public void run() {
					picturesPagerAdapter.loadImage(currentPosition);
				}
				
			}, 50);
		}
		
		// 隐藏标记和下方选择区域
		findViewById(R.id.rl_sign).setVisibility(View.GONE);
		findViewById(R.id.sv_selectbutton).setVisibility(View.GONE);
		findViewById(R.id.line1).setVisibility(View.GONE);
		findViewById(R.id.btn_action).setVisibility(View.GONE);
		
		String TypeName = getIntent().getStringExtra("TypeName");
		TextView tvTitle = (TextView)findViewById(R.id.topbar_title);
		tvTitle.setText(TypeName);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.common_view_top_tv_left:
			finish();
			break;
		case R.id.topbar_right:
			dropdownMenu();
			break;
		case R.id.iv_restore:
			saveImage();
			break;
		case R.id.iv_share:
			popupShareProduct();
			break;

		case R.id.common_view_top_tv_right:
			// Toggles the current URL in selectedList. An empty or missing list skips the toggle,
			// so list.get is never called on it.
			if(selectedList != null && list !=null&& list.size()>0){
				if (selectedList.contains(list.get(currentPosition))) {
					selectedList.remove(list.get(currentPosition));
				} else {
					selectedList.add(list.get(currentPosition));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出下拉菜单（保存，分享）
	 */
	private void dropdownMenu() {
		View view = LayoutInflater.from(this).inflate(R.layout.dropdown_menu,
				null);
		dropdown_menu = myDropdownMenu.getInstance(this, view);
		dropdown_menu.setBackgroundDrawable(new BitmapDrawable());
		
		dropdown_menu.setOutsideTouchable(true);
		dropdown_menu.setFocusable(true);
		view.setFocusableInTouchMode(true);
		
		dropdown_menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// mSelectindex is 1 for save and 0 for share. It is -1 when the menu closes
				// without a choice, because getInstance resets it, so tapping outside the menu
				// does nothing.
				if (dropdown_menu.mSelectindex == 1&& dropdown_menu!=null) {
					saveImage();
				}
				if (dropdown_menu.mSelectindex == 0) {
					popupShareProduct();
				}
			}
		});
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The x offset is measured from the anchor's left edge. On a 1080-pixel display with an 80
		// dp menu at density 3 (240 px), the offset is 840.
		int xpos = wm.getDefaultDisplay().getWidth() - dropdown_menu.getWidth();
		
		dropdown_menu.showAsDropDown(findViewById(R.id.id_app_title), xpos,
				0);
	}	

	
	 /**
	  * Every exit path, the back arrow and the top-left button alike, goes through here. Each one
	  * returns the current index as 'imageindex' with result code 1.
	  */
	 public void finish()
	  {
		 Intent intent = new Intent();
		 intent.putExtra("imageindex", currentPosition);
		 setResult(1, intent);
	     super.finish();
	  }

	public void setListener() {
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int currentPageScrollStatus = -1;
			Toast toast=null;
			public void onPageScrollStateChanged(int state) {
				currentPageScrollStatus=state;
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// On the first or last page, a drag that leaves the offset at 0 means the pager
				// cannot move further, so a toast is shown. A new toast is made only if none
				// exists or the previous one is no longer shown, so repeated scroll callbacks do
				// not pile up toasts.
				if (currentPosition == 0) {
					if (positionOffsetPixels == 0&&currentPageScrollStatus==ViewPager.SCROLL_STATE_DRAGGING) {
						if(toast==null||!toast.getView().isShown()){
							toast = Toast.makeText(PicturesActivity.this, "已经是第一页了！",Toast.LENGTH_SHORT);
							toast.show();
						}	
					}
				} else if (currentPosition == list.size() - 1) {
					if (positionOffsetPixels == 0&&currentPageScrollStatus==ViewPager.SCROLL_STATE_DRAGGING) {
						if(toast==null||!toast.getView().isShown()){
							toast = Toast.makeText(PicturesActivity.this, "已经是最后一页了！",Toast.LENGTH_SHORT);
							toast.show();
						}
					}
				}
			}

			public void onPageSelected(int position) {
				// The image is loaded only when a page is selected; other pages stay blank until
				// the user reaches them.
				currentPosition = position;
				tv_counts.setText(currentPosition+1 + "/" + list.size());
				picturesPagerAdapter.loadImage(currentPosition);
			}
		});
	}

	
	/**
	 * 弹出商品分享的菜单
	 */
	public void popupShareProduct() {
		View view = LayoutInflater.from(this).inflate(R.layout.popup_product,
				null);
		pop_share_product = PopupShareProduct.getInstance(this, view);
		pop_share_product.setBackgroundDrawable(new BitmapDrawable());
		pop_share_product.setOutsideTouchable(true);
		pop_share_product.setFocusable(true);
		view.setFocusableInTouchMode(true);
		

		// Sharing uses the URL of the page on screen.
		pop_share_product.imageURL = list.get(currentPosition);
		pop_share_product.showAtLocation((View) findViewById(R.id.activity_photo_list),
				Gravity.LEFT | Gravity.TOP, 0, 0);
	}
	//保存图片到相册
	 public void saveImage(){
			String fileName ="" ;
			String url = list.get(currentPosition);  
			// The file name comes from the part of the URL after the image-server prefix, so the
			// URL must be at least as long as that prefix or substring throws. '.jpg' and '%' are
			// removed, the rest is URL-encoded in UTF-8, '.jpg' is appended and every '%' is
			// stripped. For example, 'a/b c.jpg' gives 'a/b c', then 'a%2Fb+c.jpg', then
			// 'a2Fb+c.jpg'.
			String name = url.substring(GG.configMgr.getImgServer().length()) ;

			try {
				name = name.replace(".jpg", "").replace("%", "");
				String encoded = URLEncoder.encode(name, "utf-8") + ".jpg";
				fileName = fileName + encoded.replace("%", "");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// If encoding fails, the name falls back to the current time in milliseconds plus
				// '.jpg'.
				fileName = fileName + System.currentTimeMillis()+".jpg";
			}
			
			// modifiedImage holds the current page's bitmap once its load has finished.
			String saved = url.equals(modifiedImageURL) ? BitmapUtil.saveImageToGallery(this, modifiedImage,fileName) : null;
			// saved is null both when the current page's image has not finished loading and when
			// the gallery write returns null. In either case the save_failed toast is shown.
			Toast.makeText(this, saved != null ? R.string.saved : R.string.save_failed, Toast.LENGTH_SHORT).show();
	}

	public class PicturesPagerAdapter extends PagerAdapter{
		/**
		 * viewMap holds one inflated page per index and destroyItem never removes entries, so a
		 * page that returns reuses its view. loadedMap records the URL last loaded for each index.
		 */
		private SparseArray<ViewGroup> viewMap = new SparseArray<ViewGroup>();
		private SparseArray<Float> localRotationMap = new SparseArray<Float>();
		private SparseArray<String> loadedMap = new SparseArray<String>();
		final boolean loadonce;
		public PicturesPagerAdapter(){
			loadonce = false ;
			
			// 先为当前位置准备好页面视图
			ViewGroup pageView = (ViewGroup) View.inflate(PicturesActivity.this, R.layout.activity_pictures_pageritem, null);
			// Inflating the starting page here lets the delayed first loadImage find it.
			// instantiateItem later reuses this same view instead of inflating another.
			viewMap.put(currentPosition, pageView);

		}
		
		@Override
		public void destroyItem(ViewGroup viewGroup, int position, Object object) {
			// This only detaches the view; it stays in viewMap.
			viewGroup.removeView((View) object);
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

	
		@Override
		public Object instantiateItem(ViewGroup viewGroup, int index) {
			ViewGroup pageView = viewMap.get(index);
			if (pageView == null) {
				pageView = (ViewGroup) View.inflate(PicturesActivity.this, R.layout.activity_pictures_pageritem, null);
			    viewMap.put(index, pageView);
			}


			// The cached view is added on every instantiation, which relies on destroyItem having
			// detached it first.
			viewGroup.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			return pageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void loadImage(int index) {
			ViewGroup viewGroup = viewMap.get(index);
			if (viewGroup != null) {
				
				String cachedURL = loadedMap.get(index);
				loadedMap.put(index, list.get(index));
				ImageViewWithText photoView = (ImageViewWithText) viewGroup.getChildAt(0);
				
				if (list.get(index).startsWith("http://")) {
					photoView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Toast.makeText(PicturesActivity.this, "onclick()", Toast.LENGTH_SHORT).show();
						}
					});
					displayImage(list.get(index),photoView);
				}
			} 

		}

		
		// 在显示的同时将图片暂存改变到一个全局变量中，以便用于保存；
		public void displayImage(final String url, final ImageView imageView) {
			// Loading is asynchronous. The callback always sets the bitmap into the given view,
			// but records it for saving only if its URL is the current page's when the load
			// finishes.
			GG.loaderMgr.loadImageByHttpByScale(url, new ImageCallback2() {
				@Override
				public void imageLoaded(Bitmap imageBitmap, Object cookie) {
					if (imageBitmap != null) {
						if (imageView!=null) {
							imageView.setImageBitmap(imageBitmap);
						}
						
						// Only the page on screen is kept for saving; a late load of a page left
						// behind does not replace it.
						if (url.equals(list.get(currentPosition))) {
							modifiedImage = imageBitmap;
							modifiedImageURL = url;
						}
					} else {
						Log.d("error!", "bitmap == null");
					}
				}
			} , 1, null);
		}
		
	}
	
}
