/*
 * Builds all item views up front into one LinearLayout, the single child a HorizontalScrollView
 * allows. On every scroll it finds the leftmost visible item and calls the change listener only
 * when that index differs from the last one reported.
 */
package com.evmevia.wqzbsq.module.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动的图片条：由 HorizontalScrollViewAdapter 提供每一项，
 * 滚动时报告最左边可见的一项，点击时报告被点的一项
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface CurrentImageChangeListener {
        void onCurrentImgChanged(int position, View viewIndicator);
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    private LinearLayout mContainer;
    private CurrentImageChangeListener mListener;
    private OnItemClickListener mOnClickListener;
    /**
     * -1 until an item is reported; initDatas resets it so a new data set is reported afresh.
     */
    private int mCurrentIndex = -1;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        addView(mContainer);
    }

    public void setCurrentImageChangeListener(CurrentImageChangeListener listener) {
        mListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnClickListener = listener;
    }

    public void initDatas(HorizontalScrollViewAdapter adapter) {
        mContainer.removeAllViews();
        // Resetting the index and the scroll offset makes new items start from the left.
        mCurrentIndex = -1;
        scrollTo(0, 0);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of i is captured so each click listener reports its own position.
            final int position = i;
            View view = adapter.getView(i, mContainer);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(v, position);
                    }
                }
            });
            mContainer.addView(view);
        }
        // 还未布局时各项的右边都是 0，直接标出第一项
        if (mListener != null && mContainer.getChildCount() > 0) {
            mCurrentIndex = 0;
            mListener.onCurrentImgChanged(0, mContainer.getChildAt(0));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        notifyCurrentImage();
    }

    private void notifyCurrentImage() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View child = mContainer.getChildAt(i);
            // The first child whose right edge lies past scrollX is the leftmost one still
            // visible. With 200 px items and scrollX 350, item 0 ends at 200 and item 1 at 400, so
            // item 1 is current.
            if (child.getRight() > getScrollX()) {
                if (i != mCurrentIndex && mListener != null) {
                    mCurrentIndex = i;
                    mListener.onCurrentImgChanged(i, child);
                }
                // Stops at the first visible item; an unchanged index or a missing listener
                // reports nothing.
                return;
            }
        }
    }
}
