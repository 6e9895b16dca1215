/*
 * Serializable list of circles with a title, a total count, a page link and a create entry; each
 * CircleListBean nests an owner and an extension.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;
import java.util.List;

public class MineCircleResponse implements Serializable {
    public List<CircleListBean> circleList;
    public CirclePageBean circlePage;
    public String title;
    public int totalCount;
    public CreateEntrance createEntrance;

    public static class CircleListBean implements Serializable {
        public int id;
        public String logo;
        public String name;
        public String memberAlias;
        public String backImage;
        public String featureImg;
        public int feedCount;
        public String desc;
        public OwnerBean owner;
        public String detailPage;
        public int userCount;
        /**
         * newFeedCount appears twice, as a long here and as an int inside ExtensionBean, and the
         * two are separate fields.
         */
        public long newFeedCount;
        public ExtensionBean extension;

        public static class ExtensionBean implements Serializable {
            public int newFeedCount;
        }

        public static class OwnerBean implements Serializable {
            public String userId;
            public String userName;
            public String userHeaderUrl;
            public String userRole;
        }
    }

    /**
     * CirclePageBean and CreateEntrance both pair a url with display text, and CreateEntrance adds
     * a picture.
     */
    public static class CirclePageBean implements Serializable {
        public String url;
        public String text;
    }

    public static class CreateEntrance implements Serializable {
        public String text;
        public String url;
        public String pic;
    }

}
