/*
 * Supplies the pager's fragments, one per tab or category, rebuilt in order on each setCategories
 * or setTabs call. Every fragment is created with the source value given to the constructor.
 */
package com.jalnelix.android.wdb.my.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnelix.android.wdb.my.thor.model.collect.ItemCategory;
import com.jalnelix.android.wdb.my.thor.model.collect.TabBean;
import com.jalnelix.android.wdb.my.ui.fragment.PersonListFragment;
import com.jalnelix.android.wdb.my.ui.fragment.ShopListFragment;

import java.util.ArrayList;
import java.util.List;

public class ShopPagerAdapter extends FragmentPagerAdapter {

    /**
     * Rebuilt from scratch by either setter. getItem and getCount read it directly, so it must be
     * filled before the pager asks for pages.
     */
    private List<Fragment> fragments = new ArrayList<>();
    int source;

    public ShopPagerAdapter(FragmentManager fm, int source) {
        super(fm);
        this.source = source;
    }

    public void setCategories(List<ItemCategory> categories) {
        fragments.clear();
        for (ItemCategory categorie : categories) {
            ShopListFragment fragment = ShopListFragment.newInstance(categorie.type, source);
            fragments.add(fragment);
        }
    }

    public void setTabs(List<TabBean> tabs) {
        fragments.clear();
        for (TabBean tab : tabs) {
            // Tab type "0" gets a person list; every other type gets a shop list.
            if (tab.type.equals("0")) {
                PersonListFragment fragment = PersonListFragment.newInstance(tab.type, source);
                fragments.add(fragment);
            } else {
                ShopListFragment fragment = ShopListFragment.newInstance(tab.type, source);
                fragments.add(fragment);
            }
        }
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the fragment's tag, which depends on how the fragment manager added the
        // fragment and is null when it has none.
        return fragments.get(position).getTag();
    }
}
