/*
 * Serializable wallet summary: icon, home url and memo, a show-point flag, a banner and a list of
 * entry points.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

import java.io.Serializable;
import java.util.List;

public class MineWalletResponse implements Serializable{

    public String walletIcon;
    public boolean showHomePoint;
    public String homeMemo;
    public List<EntrancesBean> entrances;
    public String homeUrl;
    public BannerBean banner;

    /**
     * Each entrance has a name, a detail url, an info id, memos above and below, a corner tag and
     * two int style codes.
     */
    public static class EntrancesBean implements Serializable {
        public String name;
        public String detailUrl;
        public String infoId;
        public String upMemo;
        public int bubbleStyle;
        public int showStyle;
        public String topRightTag;
        public String downMemo;
    }

    public static class BannerBean implements Serializable {
        public String memo;
        public String icon;
        public String detailUrl;
    }

}
