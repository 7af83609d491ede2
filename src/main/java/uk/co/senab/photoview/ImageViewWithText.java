/*
 * A zoomable picture view that draws a block of text over its picture, measured in the picture's
 * own pixels rather than the view's. onDraw applies the view's image matrix before drawing the
 * text, so zooming and panning carry it along, and copyBitmapFromView runs the same drawText at
 * full picture size. A registered listener hears long presses and, in mode 1, taps inside the text
 * box.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.interfaces.ImageCallback2;

/**
 * 可缩放拖动的图片（PhotoView），在图片上画一段文字。
 * 文字框的位置按图片的比例记录，字号随图片宽度，所以文字跟着图片一起缩放，
 * copyBitmapFromView 按图片原尺寸画出图片与文字。
 */
public class ImageViewWithText extends PhotoView implements ImageCallback2 {

    public interface OnImageViewWithTextEventListener {
        /**
         * 1001：长按，要求恢复；1002：编辑模式下点击了文字框
         */
        void onEvent(int EventCode);
    }

    public static final int EVENT_RESTORE = 1001;
    public static final int EVENT_EDIT_TEXT = 1002;
    /**
     * Top-left corner of the text box as fractions of picture width and height: a 160x120 picture
     * puts it at (16, 54).
     */
    private static final float START_X = 0.1f;
    private static final float START_Y = 0.45f;

    /**
     * 编辑模式下没有文字时是否画提示文字
     */
    public boolean mDisplayDefaultText = true;

    private OnImageViewWithTextEventListener mListener;
    /**
     * Never null: setText turns null into an empty string.
     */
    private String mText = "";
    /**
     * Only mode 1 enables tapping the box, the hint text and the frame.
     */
    private int mMode = 0;
    /**
     * Only SetModified changes this flag; nothing in this class sets it.
     */
    private boolean mModified = false;
    private boolean mLineMode = false;
    /**
     * Its text size is reset on each getTextRect call, which drawText makes first, so the size
     * always matches the picture being drawn.
     */
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();

    public ImageViewWithText(Context context) {
        this(context, null);
    }

    public ImageViewWithText(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ImageViewWithText(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mTextPaint.setColor(Color.BLACK);
        mLinePaint.setColor(Color.RED);
        mLinePaint.setStyle(Paint.Style.STROKE);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press counts as handled only when a listener is set.
                return notifyEvent(EVENT_RESTORE);
            }
        });
        setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                Drawable d = getDrawable();
                // Tap positions come as fractions of the picture, so they are scaled by its
                // intrinsic size to meet getTextRect's box: (0.15, 0.5) on 160x120 is (24, 60).
                if (mMode == 1 && d != null && getTextRect(d.getIntrinsicWidth(), d.getIntrinsicHeight())
                        .contains(x * d.getIntrinsicWidth(), y * d.getIntrinsicHeight())) {
                    notifyEvent(EVENT_EDIT_TEXT);
                }
            }
        });
    }

    private boolean notifyEvent(int eventCode) {
        if (mListener != null) {
            mListener.onEvent(eventCode);
        }
        return mListener != null;
    }

    public void setListener(OnImageViewWithTextEventListener listener) {
        mListener = listener;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    /**
     * 0：浏览；1：编辑（可点击文字框）
     */
    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    /**
     * 缩放回原始大小
     */
    public void restore() {
        setScale(getMinimumScale());
    }

    /**
     * 文字框回到起始位置（文字框不可拖动，总在起始位置，这里只重画）
     */
    public void initXY() {
        invalidate();
    }

    public boolean IsModified() {
        return mModified;
    }

    public void SetModified(boolean modified) {
        mModified = modified;
    }

    /**
     * 编辑模式下是否画出文字框的边线
     */
    public void setLineMode(boolean lineMode) {
        mLineMode = lineMode;
        invalidate();
    }

    @Override
    public void imageLoaded(Bitmap bitmap, Object imageViewTag) {
        // A null bitmap is ignored and the current picture stays.
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    private String getDrawText() {
        // The default_text hint shows only in mode 1 with no text and the flag on; otherwise the
        // real text is drawn, even if empty.
        return mText.length() == 0 && mDisplayDefaultText && mMode == 1 ? getContext().getString(R.string.default_text) : mText;
    }

    /**
     * 文字框在图片坐标中的范围
     */
    private RectF getTextRect(int width, int height) {
        mTextPaint.setTextSize(width / 12f);
        float textWidth = 0;
        // split drops trailing empty pieces, so "a\n" gives one line, while empty text still gives
        // one empty line and a box one line tall.
        String[] lines = getDrawText().split("\n");
        for (String line : lines) {
            textWidth = Math.max(textWidth, mTextPaint.measureText(line));
        }
        float left = START_X * width;
        float top = START_Y * height;
        // At least one text size wide and 1.2 text sizes per line tall: on a 160-wide picture the
        // size is 160/12 ≈ 13.3, and two lines are 32 tall.
        return new RectF(left, top, left + Math.max(textWidth, width / 12f),
                top + lines.length * mTextPaint.getTextSize() * 1.2f);
    }

    private void drawText(Canvas canvas, int width, int height) {
        RectF rect = getTextRect(width, height);
        String[] lines = getDrawText().split("\n");
        for (int i = 0; i < lines.length; i++) {
            // Line i has its baseline at top + (i + 1) × text size, so lines sit one text size
            // apart inside the taller box.
            canvas.drawText(lines[i], rect.left, rect.top + (i + 1) * mTextPaint.getTextSize(), mTextPaint);
        }
        if (mLineMode && mMode == 1) {
            canvas.drawRect(rect, mLinePaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = getDrawable();
        if (d != null) {
            canvas.save();
            // Padding then the image matrix is the transform the picture itself is drawn with, so
            // picture coordinates line up; save and restore keep it out of later drawing.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            canvas.concat(getImageMatrix());
            drawText(canvas, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            canvas.restore();
        }
    }

    /**
     * 按图片原尺寸画出当前显示的图片与文字
     */
    public Bitmap copyBitmapFromView() {
        Drawable d = getDrawable();
        // Full intrinsic size at 4 bytes a pixel: 160x120 takes 76800 bytes.
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds set to the picture's full size so it fills the new bitmap whatever its bounds in
        // the view were.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        d.draw(canvas);
        drawText(canvas, bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }
}
