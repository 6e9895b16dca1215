/*
 * Feeds FlowTagLayout: setItems swaps the list and notifies, and the layout then calls getView for
 * every position. getView inflates a new view on each call and stores the ItemCategory as the
 * view's tag, so a click handler can read the category back from the view. The selected index is
 * fixed at construction, so every rebuild selects that same tag again.
 */
package com.jalnelix.android.wdb.my.ui.view.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnelix.android.wdb.business.tool.FontUtils;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.ItemCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * One tag view per category, tagged with its ItemCategory. The tag at the initial index starts
 * selected and bold; a category with haveIcon shows the care icon before its name.
 */
public class TagAdapter extends BaseAdapter {

    private final Context context;
    /**
     * An index outside 0 to count minus 1 leaves no tag selected.
     */
    private final int selectedIndex;
    private List<ItemCategory> items = new ArrayList<>();

    public TagAdapter(Context context, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Returns the held list itself; changes made through it reach the layout only after a data-set
     * change is notified.
     */
    public List<ItemCategory> getItems() {
        return items;
    }

    public void setItems(List<ItemCategory> items) {
        // The caller's list is kept as given, not copied; it must not be null, since getCount
        // calls size on it.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemCategory getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.wdb_my_tag_item, parent, false);
        ItemCategory category = items.get(position);
        view.setText(category.name);
        view.setTag(category);
        view.setSelected(position == selectedIndex);
        view.setTypeface(position == selectedIndex ? FontUtils.getBoldFontTypeFace() : FontUtils.getNormalFontTypeFace());
        // No else branch is needed: each call inflates a fresh view, so no icon can carry over
        // from another category.
        if (category.haveIcon) {
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wdb_my_shop_care_red, 0, 0, 0);
        }
        return view;
    }
}
