/** Stand-in for the maker's picked-photo asset (outside code, not available here). */
package com.jalnelix.android.lib.media.image.data;

import com.jalnelix.android.lib.media.base.AssetInterface;

/** A picked photo: its file, and the edited and cropped copies (none here: nothing is edited). */
public class EditPhotoAsset implements AssetInterface {
    private final String rawPath;

    public EditPhotoAsset(String rawPath) {
        this.rawPath = rawPath;
    }

    public String getNewLocalPath() {
        return null;
    }

    public String getCropPath() {
        return null;
    }

    public String getRawPath() {
        return rawPath;
    }
}
