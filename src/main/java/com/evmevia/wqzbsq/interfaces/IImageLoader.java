package com.evmevia.wqzbsq.interfaces;

/**
 * ImageCallback variants deliver a Drawable and ImageCallback2 variants a Bitmap; maxDimension
 * applies only to the Bitmap ones. The last argument comes back to the callback as imageViewTag,
 * so each result can be matched to its view.
 */
public interface IImageLoader {
    /**
     * 异步加载（推荐）
     *
     * @param imageUrl         图片url地址
     * @param imageCallBack    完成回调
     * @param imageViewWeakref 绑定的ImageView引用
     */
    public abstract void loadOptimize(String imageUrl, ImageCallback imageCallBack, Object imageViewWeakref);

    /**
     * 异步加载, 回调版本
     *
     * @param imageUrl         图片url地址
     * @param imageCallBack    回调接口
     * @param imageViewTag     返回View
     */
    void load(String imageUrl, ImageCallback imageCallBack, Object imageViewTag);

    /**
     * 异步加载, 回调版本
     *
     * @param imageUrl         图片url地址
     * @param imageCallBack    回调接口
     * @param imageViewTag     返回View
     */
    void load(String imageUrl, ImageCallback2 imageCallBack, int maxDimension, Object imageViewTag);

    void loadNew(String imageUrl, ImageCallback imageCallBack, Object imageViewTag);

    void loadByScale(String imageUrl, ImageCallback2 imageCallBack, int maxDimension, Object imageViewTag);

    /**
     * 清除缓存
     */
    public abstract void clearCacheImages();


    /**
     * 获得缓存大小
     *
     * @return Cache Size
     */
    public abstract float getCacheSize();


}
