/** Stand-in for the maker's helper that pauses image loading while a list flings (outside code). */
package com.qualator.wdimage.imagelib.fetch;

import androidx.recyclerview.widget.RecyclerView;

public class FrescoPauseHelper {

    /** Nothing is fetched from the network here, so there is no loading to pause. */
    public static class RecycleViewHelper {
        public RecycleViewHelper(RecyclerView recyclerView) {
        }
    }
}
