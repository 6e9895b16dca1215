/** Stand-in for the maker's divider decoration of linear lists (outside code, not available here). */
package com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Puts a line of divideHeight pixels under each item and rightMargin pixels after it. */
public class LinearLayoutItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private int divideHeight;
    private int rightMargin;

    public LinearLayoutItemDecoration(Context context) {
        paint.setColor(Color.parseColor("#ECECEC"));
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setDivideHeight(int divideHeight) {
        this.divideHeight = divideHeight;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, rightMargin, divideHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divideHeight <= 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            canvas.drawRect(child.getLeft(), top, child.getRight(), top + divideHeight, paint);
        }
    }
}
