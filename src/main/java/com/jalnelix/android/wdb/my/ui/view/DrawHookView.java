/*
 * Draws a stroked circle that sweeps closed and then a check mark in two strokes, advancing one
 * step on each frame. onDraw recomputes the geometry from the view width every time, advances the
 * arc by 5 percent, and ends by calling invalidate, so it redraws continuously. Once the arc
 * reaches 100, the short stroke grows 5 px per frame up to a third of the radius, and then the
 * long stroke climbs toward the computed vertex. All progress is kept in fields and is never
 * reset, so each instance plays the animation once.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalnelix.android.wdb.my.R;

public class DrawHookView extends View {

    //弧线画笔
    private Paint arcPaint;
    //中心点x坐标
    private int centerX;
    /**
     * radius is recomputed on every frame as half the width minus 5 px, leaving room for the 6 px
     * stroke.
     */
    private int radius;
    //钩顶点坐标
    private int vertexX;
    private int vertexY;
    //尖端起始坐标
    private int leftX;
    //弧线绘制百分比 0-100
    private int sweepAngle = 0;
    //钩尖端长度
    private int tickLength = 0;
    //钩尖端在Y轴上的偏移量
    private int tickOffsetY = 0;
    //钩长边X轴累计偏移
    private int tickStepX = 0;
    //钩长边Y轴累计偏移
    private int tickStepY = 0;
    //钩短边结束点X坐标
    private int tickEndX = 0;
    //钩短边结束点Y坐标
    private int tickEndY = 0;
    //短边画完后钩长边的终点坐标
    private int endX = 0;
    private int endY = 0;

    public DrawHookView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawHookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint() {
        arcPaint = new Paint();
        arcPaint.setColor(getResources().getColor(R.color.wdb_my_arc_blue));
        arcPaint.setStrokeWidth(6);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
    }


    /**
     * arcBounds is reused across frames, and its bounds are rewritten on each draw.
     */
    RectF arcBounds = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getWidth() / 2;
        leftX = centerX - getWidth() / 5;
        radius = getWidth() / 2 - 5;
        sweepAngle += 5;

        // Both axes use centerX, so the circle is centered at (w/2, w/2), in the top square of the
        // view.
        arcBounds.left = centerX - radius - 1;
        arcBounds.top = centerX - radius - 1;
        arcBounds.right = centerX + radius + 1;
        arcBounds.bottom = centerX + radius + 1;

        // radius/30 is integer division, so the result is already truncated before Math.round.
        // Example: width 200 gives centerX 100, radius 95, margin 3 and leftX 60. The vertex is
        // then (210 - (95 - 67), 15 + 28), which is (182, 48).
        int margin = Math.round(radius / 30);

        vertexX = (centerX + radius + margin * 5)
                - (radius - (int) (Math.sqrt(2) * radius / 2));
        vertexY = centerX - radius + margin * 5
                + (radius - (int) (Math.sqrt(2) * radius / 2));

        // sweepAngle is a percentage, so a value of 5 sweeps -18 degrees (counterclockwise from
        // 235 degrees). The circle is complete after 20 frames.
        canvas.drawArc(arcBounds, 235, -360 * sweepAngle / 100, false, arcPaint);

        if (sweepAngle >= 100) {
            // With radius 95 the limit is 31, so the length grows through 5, 10 and so on up to
            // 35, over 7 frames. The equality check below fires only when the limit is a multiple
            // of 5.
            if (tickLength < radius / 3) {
                tickLength = tickLength + 5;
                tickOffsetY = tickOffsetY + 5;
                canvas.drawLine(leftX, centerX, leftX + tickLength, centerX + tickOffsetY, arcPaint);
                if (tickLength == radius / 3) {
                    tickLength++;
                    tickOffsetY++;
                }
                // The stored end point is one pixel short, and the else branch adds that pixel
                // back so the short stroke is redrawn to the same end.
                tickEndX = leftX + tickLength - 1;
                tickEndY = centerX + tickOffsetY;
            } else {
                canvas.drawLine(leftX, centerX, tickEndX + 1, tickEndY, arcPaint);
                // Each frame adds a fixed twentieth of the distance between the short stroke's end
                // and the vertex. In the example, (182-94)/20 = 4 and (135-48)/20 = 4, so the long
                // stroke moves 4 px right and 4 px up per frame.
                tickStepX += (vertexX - tickEndX) / 20;
                tickStepY -= (tickEndY - vertexY) / 20;
                // The end point advances only while it stays below the vertex. In the example it
                // stops at y 51, after 21 steps, because the next step would reach y 47.
                if (tickEndY + tickStepY > vertexY) {
                    endX = tickEndX + tickStepX;
                    endY = tickEndY + tickStepY;
                }
                canvas.drawLine(tickEndX, tickEndY, endX, endY, arcPaint);
            }
        }
        invalidate();
    }
}
