/*
 * Spaces a three-column grid so the outer columns get a 15dp edge, neighbouring items a 6dp gap
 * and every item a 6dp bottom gap, while each column keeps the same total horizontal inset.
 * Full-span items and other span counts keep the base class offsets.
 */
package my.grid;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.utils.DensityUtils;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.BaseItemDecoration;

public class GridSpacingDecoration extends BaseItemDecoration {
    int edgeSpacing;
    int innerSpacing;

    public GridSpacingDecoration(Context context,int itemCount) {
        super(itemCount);
        edgeSpacing = DensityUtils.dip2px(context,15);
        innerSpacing = DensityUtils.dip2px(context,6);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (spanCount != 3){
            return;
        }
        // Chosen so that edge plus itemSpace equals twice innerSpacing minus itemSpace: at 1px per
        // dp itemSpace is 4-5=-1, which gives insets of 15-1, 7+7 and -1+15, all 14, and gaps of 6
        // between columns.
        int itemSpace = (int) (innerSpacing*(2.0/3)-edgeSpacing*(1.0/3));


        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)){
            return;
        }
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.getSpanSize() != spanCount){
            if (lp.getSpanIndex() == 0){
                outRect.set(edgeSpacing, 0, itemSpace, innerSpacing);
            }else if (lp.getSpanIndex() == 2){
                outRect.set(itemSpace, 0, edgeSpacing, innerSpacing);
            }else {
                outRect.set(innerSpacing-itemSpace, 0, innerSpacing-itemSpace, innerSpacing);
            }
        }
    }
}
