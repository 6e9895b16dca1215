/*
 * Value object for one operations banner with image, description and redirect URL, whose equality
 * and hash cover all three fields.
 */
package com.jalnelix.android.wdb.my.thor.model.poseidon;

import android.text.TextUtils;

import com.jalnelix.android.wdb.my.util.HashCodes;

/**
 * 运营banner数据
 */

public class RecyclerBanner {
    public String renderImage;
    public String renderDesc;
    public String redirectUrl;


    /**
     * Uses TextUtils.equals on each field, so a null field matches a null field; any object that
     * is not a RecyclerBanner gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RecyclerBanner)) {
            return false;
        }
        RecyclerBanner that = (RecyclerBanner) obj;
        return TextUtils.equals(renderImage, that.renderImage)
                && TextUtils.equals(renderDesc, that.renderDesc)
                && TextUtils.equals(redirectUrl, that.redirectUrl);
    }

    @Override
    public int hashCode() {
        return HashCodes.objectsHash(renderImage, renderDesc, redirectUrl);
    }
}
