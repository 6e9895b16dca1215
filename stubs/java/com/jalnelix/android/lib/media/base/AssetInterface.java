/** Stand-in for the maker's media asset type (outside code, not available here). */
package com.jalnelix.android.lib.media.base;

/** One picked media asset. */
public interface AssetInterface {
}
