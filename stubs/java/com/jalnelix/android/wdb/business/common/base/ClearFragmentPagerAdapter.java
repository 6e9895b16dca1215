package com.jalnelix.android.wdb.business.common.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's pager adapter (outside code, not available here): pages of given
 * fragments and titles; setting new fragments first removes the old ones from the fragment
 * manager, so the pager shows the new ones.
 */
public class ClearFragmentPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @SuppressWarnings("deprecation")
    public ClearFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    public void setFragments(List<Fragment> fragments) {
        if (!this.fragments.isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment old : this.fragments) {
                transaction.remove(old);
            }
            transaction.commitNowAllowingStateLoss();
        }
        this.fragments = fragments == null ? new ArrayList<Fragment>() : new ArrayList<>(fragments);
        notifyDataSetChanged();
    }

    public void setTitleList(List<String> titles) {
        this.titles = titles == null ? new ArrayList<String>() : new ArrayList<>(titles);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }
}
