/*
 * A VideoView that fills whatever space its parent allows and ignores the video's own proportions.
 */
package com.cyvonor.mutantbox.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView{
    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context) {
        super(context);
    }

    /**
     * getDefaultSize with a preferred size of 0 returns the spec's size for EXACTLY and AT_MOST
     * and 0 for UNSPECIFIED.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 调整高宽，满屏
        int sWidth = getDefaultSize(0, widthMeasureSpec);
        int sHeight = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(sWidth, sHeight);
    }
}
