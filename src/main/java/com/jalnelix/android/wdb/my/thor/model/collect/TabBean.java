/*
 * Describes one tab: its label, link, type, position and whether it shows an icon.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;

public class TabBean implements Serializable {
    public String name;
    public String url;
    public String type;
    public int position;
    //是否显示icon
    public boolean haveIcon;

    /**
     * Sets the icon flag and leaves type null.
     */
    public TabBean(String name, boolean haveIcon, int position) {
        this.name = name;
        this.haveIcon = haveIcon;
        this.position = position;
    }

    /**
     * Sets type and leaves haveIcon false. Each tab is built with one of these two fields, never
     * both.
     */
    public TabBean(String name, String type, int position) {
        this.name = name;
        this.type = type;
        this.position = position;
    }
}
