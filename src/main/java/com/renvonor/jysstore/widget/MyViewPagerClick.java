package com.renvonor.jysstore.widget;

/**
 * 类功能说明 广告图片轮播 控 之  接口
 */
public interface MyViewPagerClick {
    /**
     * current is the zero-based index of the page that was tapped.
     */
    public void OnClick(int current);
}
