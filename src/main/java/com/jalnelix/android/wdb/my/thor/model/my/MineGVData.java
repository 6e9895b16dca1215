/*
 * Value object for one mine page item with icon, name, identifier, description and click URL,
 * whose equality and hash both cover all five fields.
 */
package com.jalnelix.android.wdb.my.thor.model.my;

import android.text.TextUtils;

import com.jalnelix.android.wdb.my.util.HashCodes;

public class MineGVData {
    public String iconurl;
    public String name;
    public String identifier;
    public String desc;
    public String clickUrl;

    public MineGVData() {
    }

    public MineGVData(String iconurl, String name, String identifier, String desc, String clickUrl) {
        this.iconurl = iconurl;
        this.name = name;
        this.identifier = identifier;
        this.desc = desc;
        this.clickUrl = clickUrl;
    }

    /**
     * Compares all five fields with TextUtils.equals, which treats two nulls as equal, so two
     * instances built with the no-arg constructor are equal; any other type, including null, gives
     * false.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof MineGVData))
            return false;
        MineGVData that = (MineGVData)obj;
        return TextUtils.equals(iconurl,that.iconurl)
                && TextUtils.equals(name,that.name)
                && TextUtils.equals(identifier,that.identifier)
                && TextUtils.equals(desc,that.desc)
                && TextUtils.equals(clickUrl,that.clickUrl);
    }

    /**
     * Passes the same five fields that equals compares, in the same order, to
     * HashCodes.objectsHash.
     */
    @Override
    public int hashCode() {
        return HashCodes.objectsHash(iconurl,name,identifier,desc,clickUrl);
    }
}
