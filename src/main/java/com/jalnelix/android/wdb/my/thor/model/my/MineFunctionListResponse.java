/*
 * Response wrapper whose entries sit at data.appConf.dataList, next to a server time, a total
 * count and the space's code, render type and sort order.
 */
package com.jalnelix.android.wdb.my.thor.model.my;

import java.io.Serializable;
import java.util.List;

public class MineFunctionListResponse implements Serializable {

    public DataBean data;
    public long currentTime;
    public int totalCount;

    public static  class DataBean implements Serializable{

        public AppConf appConf;
    }

    public static class AppConf implements Serializable{

        public String spaceCode;
        public String renderType;
        public long spaceSort;
        public List<MineFunctionBean> dataList;

    }


}
