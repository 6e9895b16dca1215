/** Stand-in for the maker's media asset kinds (outside code, not available here). */
package com.jalnelix.android.lib.media.base;

public enum WDMediaAssetType {
    IMAGE
}
