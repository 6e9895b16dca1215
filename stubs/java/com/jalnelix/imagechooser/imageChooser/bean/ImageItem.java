/** Stand-in for the maker's image chooser item (outside code, not available here). */
package com.jalnelix.imagechooser.imageChooser.bean;

import java.io.Serializable;

/** One picked image: the path of its file. */
public class ImageItem implements Serializable {
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}
