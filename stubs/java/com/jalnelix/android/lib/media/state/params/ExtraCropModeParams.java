/** Stand-in for the maker's crop options of its media picker (outside code, not available here). */
package com.jalnelix.android.lib.media.state.params;

/** Crop options, passed to the picker as JSON. */
public class ExtraCropModeParams {
    private int singleTabIndex;
    private boolean hasCrop;
    private int cropMode;
    private boolean circleCrop;

    public int getSingleTabIndex() {
        return singleTabIndex;
    }

    public void setSingleTabIndex(int singleTabIndex) {
        this.singleTabIndex = singleTabIndex;
    }

    public boolean isHasCrop() {
        return hasCrop;
    }

    public void setHasCrop(boolean hasCrop) {
        this.hasCrop = hasCrop;
    }

    public int getCropMode() {
        return cropMode;
    }

    public void setCropMode(int cropMode) {
        this.cropMode = cropMode;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public void setCircleCrop(boolean circleCrop) {
        this.circleCrop = circleCrop;
    }
}
