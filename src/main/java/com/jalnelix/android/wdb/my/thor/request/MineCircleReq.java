/*
 * Paged request whose constructor sets flag to 3, while page and limit stay 0 until set.
 */
package com.jalnelix.android.wdb.my.thor.request;

public class MineCircleReq {
    public int flag;
    /**
     * 页数
     */
    public int page;
    /**
     * 每页结果
     */
    public int limit;

    public MineCircleReq() {
        flag = 3;
    }


}
