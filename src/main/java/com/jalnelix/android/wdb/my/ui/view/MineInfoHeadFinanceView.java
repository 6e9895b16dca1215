/*
 * Lays out finance entries as cells in a grid. setData hides the whole view for a null or empty
 * list. Otherwise it clears the grid and adds one cell per non-null entry, with the column count
 * set to the full list size.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.my.MyInfoResponse;
import com.jalnelix.android.wdb.share.GridLayout;

import java.util.List;

public class MineInfoHeadFinanceView extends LinearLayout {

    private Context context;
    private GridLayout gridLayout;

    public MineInfoHeadFinanceView(Context context) {
        this(context, null);
    }

    public MineInfoHeadFinanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View itemAmountView = LayoutInflater.from(context).inflate(R.layout.wdb_my_head_finance_view, this, true);
        gridLayout = (GridLayout) itemAmountView.findViewById(R.id.gridLayout);
    }

    public void setData(List<MyInfoResponse.FinancesInfo> financesInfos) {
        if (financesInfos == null || financesInfos.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        gridLayout.removeAllViews();
        for (int i = 0; i < financesInfos.size(); i++) {
            if (financesInfos.get(i) != null) {
                gridLayout.addView(createItem(financesInfos.get(i), i));
            }
        }
        // The column count includes null entries. For example, 3 entries with one null give 2
        // cells across 3 columns.
        gridLayout.setColumns(financesInfos.size());
    }

    /**
     * Builds and binds one cell. It returns null when info is null, although setData never passes
     * null.
     */
    public MineInfoHeadFinanceItem createItem(MyInfoResponse.FinancesInfo info, int index) {
        MineInfoHeadFinanceItem financeItem = new MineInfoHeadFinanceItem(context);
        if (info == null) {
            financeItem = null;
        } else {
            financeItem.bind(info, index);
            financeItem.setVisibility(View.VISIBLE);
        }
        return financeItem;
    }
}
