/** Stand-in for the maker's recommend filter info (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.recommend.model.response.filter;

import java.io.Serializable;
import java.util.List;

public class FilterInfo implements Serializable {

    public List<String> filterList;
    public FilterShowInfo filterShowInfo;

    /** Whether the filter entry shows in the list, and at which position. */
    public static class FilterShowInfo implements Serializable {
        public boolean listShow;
        public int listShowIdx;
    }
}
