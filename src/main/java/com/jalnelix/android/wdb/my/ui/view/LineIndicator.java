/*
 * Draws a rounded track with a thumb that mirrors a horizontal RecyclerView: the thumb's width is
 * the visible fraction of the list, and its position is the scroll position. attachToRecyclerView
 * adds a scroll listener that sets progress and a layout-change listener that sets ratio. Each
 * setter invalidates the view, and onDraw places the thumb from those two values and the width
 * captured in onSizeChanged. The colors are fixed grays unless the color setters are called, and
 * ratio starts at 0.5 and progress at 0.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.qualator.buyer.util.LogUtil;

/**
 * Description 比例指示器
 */
public class LineIndicator extends View {

    private Paint bgPaint;
    private Paint indicatorPaint;
    private RectF bgRect;
    private RectF indicatorRect;
    private int bgColor;
    private int indicatorColor;

    //指示器相对背景占比
    private float ratio;

    //横向进度进度(0-1)
    private float progress;

    //圆角半径
    private float cornerRadius;

    /**
     * This is set only in onSizeChanged, so before the first layout it is 0 and the thumb has no
     * width.
     */
    private int viewWidth;

    public LineIndicator(Context context) {
        super(context);
        initPaints(context, null);
    }

    public LineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public LineIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

    /**
     * initPaints
     *
     * @param context context
     * @param attrs   attrs
     */
    private void initPaints(Context context, AttributeSet attrs) {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgRect = new RectF();

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorRect = new RectF();

        bgColor = Color.parseColor("#f3f3f3");
        indicatorColor = Color.parseColor("#d8d8d8");

        // This 0.5 value shows until the first layout change of an attached list replaces it.
        ratio = 0.5f;

        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);

        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    public final float getRatio() {
        return ratio;
    }

    /**
     * Neither setter clamps its value. The onDraw math assumes both ratio and progress lie between
     * 0 and 1.
     */
    public final void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    public final float getProgress() {
        return progress;
    }

    /**
     * setProgress
     *
     * @param progress 指示器移动百分比 0-1
     */
    public final void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;

        bgRect.set(0, 0, w * 1f, h * 1f);

        // Half the height makes both the track and the thumb fully rounded at the ends.
        cornerRadius = h / 2.0f;
    }

    /**
     * setBgColor
     *
     * @param bgColor bgColor
     */
    public final void setBgColor(int bgColor) {
        bgPaint.setColor(bgColor);
        invalidate();
    }

    /**
     * setIndicatorColor
     *
     * @param indicatorColor indicatorColor
     */
    public final void setIndicatorColor(int indicatorColor) {
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    /**
     * attach
     *
     * @param recyclerView recyclerView
     */
    public final void attachToRecyclerView(final RecyclerView recyclerView) {
        // Each call adds a new pair of listeners, and they are never removed here.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int offset = recyclerView.computeHorizontalScrollOffset();
                int range = recyclerView.computeHorizontalScrollRange();
                int extent = recyclerView.computeHorizontalScrollExtent();
                // Progress is the scrolled fraction of the scrollable distance. For example,
                // offset 300, range 1500 and extent 900 give 0.5. It is only meaningful when the
                // content is wider than the list; otherwise progress is 0.
                float progress = range > extent ? offset * 1.0f / (range - extent) : 0f;
                LogUtil.getLogger().d("LineIndicator progress:" + offset + ":" + range + ":" + extent);
                LogUtil.getLogger().d("LineIndicator progress:" + progress);
                setProgress(progress);
            }
        });

        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int range = recyclerView.computeHorizontalScrollRange();
                int extent = recyclerView.computeHorizontalScrollExtent();

                // Example: extent 900 and range 1500 give a ratio of 0.6. An empty list with range
                // 0 gives 1, a thumb as wide as the track.
                float ratio = range > 0 ? extent * 1.0f / range : 1f;
                LogUtil.getLogger().d("LineIndicator ratio:" + ratio);
                setRatio(ratio);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas != null) {
            canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint);
        }

        // The thumb only travels the free part of the track. Example: width 300, ratio 0.6 and
        // progress 0.5 give left 60 and right 240, and progress 1 puts the right edge at 300.
        float left = bgRect.left + viewWidth * (1 - ratio) * progress;
        float right = left + viewWidth * ratio;
        indicatorRect.set(left, bgRect.top, right, bgRect.bottom);
        if (canvas != null) {
            canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, indicatorPaint);
        }
    }
}
