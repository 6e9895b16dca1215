/** Stand-in for the maker's image address helper (outside code, not available here). */
package com.qualator.wdimage.imagelib.widget;

public class WdImageUrl {

    public enum Format {
        PNG, JPG, WEBP
    }
}
