/** Stand-in for the maker's image library entry point (outside code, not available here). */
package com.qualator.wdimage.imagelib;

public class WdImage {

    private static final WdImage INSTANCE = new WdImage();

    private boolean trafficSaveEnable;

    public static WdImage getInstance() {
        return INSTANCE;
    }

    public boolean isTrafficSaveEnable() {
        return trafficSaveEnable;
    }

    public void setTrafficSaveEnable(boolean enable) {
        trafficSaveEnable = enable;
    }
}
