/*
 * Draws a horizontal row of dots, one per page, and marks the current page with a separately
 * styled circle drawn over the slot it occupies. The constructor reads styled attributes and sets
 * up three paints, which must happen after the radius fields are set because it shrinks them to
 * fit stroked outlines. PagerGridLayoutManager's page-change callbacks feed the page count and
 * current page into shared fields that onMeasure and onDraw read. The view hides itself and draws
 * nothing when there is one page or none.
 */
package com.jalnelix.android.wdb.my.ui.widget.pagelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.fenvolin.qualator.buyer.R;

public class CirclePageIndicator extends View implements PagerGridLayoutManager.PageChangeListener {

    private float radius = 4;

    private float strokeRadius = 4;

    private float activeRadius = 4;

    private float activeWidth = 4;

    private float spacing = 4;

    private final Paint strokePaint;
    private final Paint fillPaint;
    private final Paint highlightPaint;
    private float currentOffset = 0F;
    private int pageCount = 0;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.wdb_CircleViewPagerIndicator);
        int activeType = typedArray.getInt(R.styleable.wdb_CircleViewPagerIndicator_activeType,1);
        int activeColor = typedArray.getColor(R.styleable.wdb_CircleViewPagerIndicator_activeColor, 0xFFFFFFFF);

        int inactiveType = typedArray.getInt(R.styleable.wdb_CircleViewPagerIndicator_inactiveType,0);
        int inactiveColor = typedArray.getColor(R.styleable.wdb_CircleViewPagerIndicator_inactiveColor, 0x44FFFFFF);

        radius = typedArray.getDimension(R.styleable.wdb_CircleViewPagerIndicator_radius,4);
        // Both radii start equal to the base radius, and initPaints then pulls each stroked one
        // inward by half its stroke width so the outer edge of a ring still sits at the base
        // radius.
        strokeRadius = activeRadius = radius;

        activeWidth = typedArray.getDimension(R.styleable.wdb_CircleViewPagerIndicator_activeWidth,4);
        spacing = typedArray.getDimension(R.styleable.wdb_CircleViewPagerIndicator_spacing,4);
        // Spacing becomes the centre-to-centre distance, a diameter plus the gap; radius 4 and gap
        // 4 give 12.
        spacing = activeRadius * 2 + spacing;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        initPaints(activeColor,inactiveColor,activeType,inactiveType);
        
        // Recycling is safe here because every attribute value has already been copied into locals
        // or fields.
        typedArray.recycle();

    }

    private void initPaints(int activeColor , int inactiveColor,int activeType,int inactiveType){

        // An inactive type of 1 draws filled dots, and any other value draws rings.
        if(inactiveType != 1) {
            strokePaint.setStyle(Paint.Style.STROKE);
            // A fresh Paint has stroke width 0, so this fallback always applies and gives 8 /
            // density px, e.g. 4 px at density 2, which makes a radius of 4 shrink to 2.
            float strokeWidth = strokePaint.getStrokeWidth();
            if(strokeWidth == 0){
                strokeWidth = 8/getResources().getDisplayMetrics().density;
                strokePaint.setStrokeWidth(strokeWidth);
            }
            strokeRadius = strokeRadius - strokeWidth / 2;

        }else {
            strokePaint.setStyle(Paint.Style.FILL);
        }
        strokePaint.setColor(inactiveColor);

        // An active type of 0 draws a ring of activeWidth backed by a white filled circle, and any
        // other value draws a plain filled dot.
        if(activeType != 0) {
            fillPaint.setStyle(Paint.Style.FILL);
        }else {
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(activeWidth);
            float strokeWidth = fillPaint.getStrokeWidth();
            // The width reads 0 here only when activeWidth is 0, and the same density-based
            // fallback is then used.
            if(strokeWidth == 0){
                strokeWidth = 8/getResources().getDisplayMetrics().density;
                fillPaint.setStrokeWidth(strokeWidth);
            }
            activeRadius = activeRadius - strokeWidth / 2;

            highlightPaint.setColor(Color.WHITE);
            highlightPaint.setStyle(Paint.Style.FILL);

        }
        fillPaint.setColor(activeColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int pageCount = this.pageCount;
        // Nothing is drawn for one or zero pages, which matches onPageCountChanged hiding the view
        // in that case.
        if (pageCount <= 1) {
            return;
        }

        final int paddingLeft = getPaddingLeft();
        // The first dot's centre is one radius in from the top-left padding corner, so dots do not
        // get clipped.
        final float posX = paddingLeft + radius;
        final float posY = getPaddingTop() + radius;

        for (int i = 0; i < pageCount; ++i) {
            final float x = posX + i * spacing + 0;
            // The inactive dot at the current page is skipped so it does not show around the
            // active marker.
            if (i != currentOffset) {
                canvas.drawCircle(x, posY, strokeRadius, strokePaint);
            }
        }

        // The active marker moves one spacing per page; page 2 with spacing 12 lands 24 px right
        // of the first centre.
        final float offsetX = currentOffset * spacing;

        final float highlightOffseX = posX + offsetX + 0;
        // In ring mode the white fill is drawn first, so the ring is painted on top of it.
        if (fillPaint.getStyle() == Paint.Style.STROKE) {
            canvas.drawCircle(highlightOffseX, posY, activeRadius, highlightPaint);
        }
        canvas.drawCircle(highlightOffseX, posY, activeRadius, fillPaint);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int count = pageCount;
            // The width is padding, plus one diameter, plus (count - 1) * spacing. For 3 pages with
            // radius 4 and spacing 12, that is 8 + 24 = 32 px plus padding.
            result = (int) (getPaddingLeft() + getPaddingRight() + radius * 2
                            + Math.max(count - 1, 0) * spacing);
            // AT_MOST caps the computed width at the parent's limit, while UNSPECIFIED keeps the
            // full width.
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Height is one diameter plus vertical padding plus 1 px, so radius 4 with no padding
            // gives 9 px.
            result = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Changes the active marker's colour at runtime and requests a redraw.
     */
    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }


    @Override
    public void onPageCountChanged(int pageSize) {
        Log.w("onPageSizeChanged","pageSize:"+pageSize);
        pageCount = pageSize;
        // Visibility and layout are both refreshed because the measured width depends on
        // pageCount.
        if(pageCount <= 1){
            setVisibility(View.GONE);
            requestLayout();
        }else {
            setVisibility(View.VISIBLE);
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void onPageOffsetChanged(int offSet) {
        // Only a redraw is needed, since the view's size does not depend on which page is current.
        currentOffset = offSet;
        invalidate();
    }
}
