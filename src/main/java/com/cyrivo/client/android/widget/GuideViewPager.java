/*
 * Draws a bitmap behind the pager's pages that moves more slowly than the pages, giving a parallax
 * background set through setBackGroud.
 */
package com.cyrivo.client.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class GuideViewPager extends ViewPager {

    private Bitmap backgroundBitmap;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (backgroundBitmap != null) {
            int bw = backgroundBitmap.getWidth();
            int bh = backgroundBitmap.getHeight();
            int num = getAdapter().getCount();
            int x = getScrollX();
            // 对背景bitmap进行缩放， 缩放值在滑动时调整
            int w = bh * getWidth() / getHeight();
            int moveWidth = num > 1 ? (bw - w) / (num - 1) : 0;
            int xOffset = moveWidth * x / getWidth();
            // 参数一：你要绘制的bitmap对象
            // 参数二：src 绘制的bitmap被修建绘制的范围，对图片的裁剪效果，如果为null表示不裁剪，bitmap按原样输出
            // 参数三：dst 绘制的范围，如果src和dst大小不一致的时候会进行缩放, 这里需要实现视差效果
            Rect r = new Rect(xOffset, 0, xOffset + w, bh);
            // The destination follows scrollX, so the image stays fixed on screen while the source
            // slice shifts.
            Rect s = new Rect(x, 0, getWidth() + x, getHeight());
            canvas.drawBitmap(backgroundBitmap, r, s, bitmapPaint);
        }
        super.dispatchDraw(canvas);
    }


    public void setBackGroud(Bitmap bmp) {
        backgroundBitmap = bmp;
        // Filtering smooths the scaled bitmap.
        bitmapPaint.setFilterBitmap(true);
    }
}
