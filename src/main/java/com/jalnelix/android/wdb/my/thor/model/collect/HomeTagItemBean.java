/*
 * Flat bag of strings for a tagged item: image, forward url, reason, tag text, tag image,
 * background color and id.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

public class HomeTagItemBean {
   public String spoor;
   public String itemImg;
   public String forwardUrl;
   public String recReason;
   public String tagImage;
   public String tag;
   public String tagBgColor;
   public String tagId;

}
