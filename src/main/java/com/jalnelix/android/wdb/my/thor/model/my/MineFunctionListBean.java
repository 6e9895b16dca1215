package com.jalnelix.android.wdb.my.thor.model.my;

import java.util.List;

/**
 * 我的页面中全局数组数据
 */
public class MineFunctionListBean {


    //功能
    public List<MineFunctionBean> functionList;

}
