package com.jalnelix.android.wdb.my.ui.view.tag;

import java.util.List;

/**
 * Told which tags of a FlowTagLayout are selected after a tap, by child index.
 */
public interface TagSelectListener {
    void onTagSelected(FlowTagLayout parent, List<Integer> selectedList);
}
