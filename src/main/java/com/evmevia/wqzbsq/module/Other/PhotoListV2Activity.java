/*
 * Subclass of PhotoListActivity that writes a blessing text onto dragImageView and captures the
 * composed view as a bitmap, which it saves to the gallery. A restore event from the view clears
 * the text and the captured bitmap and switches the buttons back.
 */
package com.evmevia.wqzbsq.module.Other;

import android.graphics.Bitmap;
import android.os.Bundle;

import uk.co.senab.photoview.ImageViewWithText;

public class PhotoListV2Activity extends PhotoListActivity implements
		ImageViewWithText.OnImageViewWithTextEventListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With this activity registered as the listener, the view's restore events reach onEvent
		// below.
		dragImageView.setListener(this);
	}

	@Override
	public void goZB(String blessing) {
		dragImageView.setText(blessing);
		switchbuttonstatus(false);
	}

	@Override
	protected void prepareLocalBitmap()
	{
		dragImageView.setDrawingCacheEnabled(true);
		modifiedImage = Bitmap.createBitmap(dragImageView.getDrawingCache());
		dragImageView.setDrawingCacheEnabled(false);
		modifiedImageURL = BitmapUtil.saveImageToGallery(this, modifiedImage, null);
	}
	@Override
	public void onEvent(int EventCode) {
		if (ImageViewWithText.EVENT_RESTORE == EventCode) {
			dragImageView.setText("");
			switchbuttonstatus(true);
			modifiedImage = null;
		}
	}


}
