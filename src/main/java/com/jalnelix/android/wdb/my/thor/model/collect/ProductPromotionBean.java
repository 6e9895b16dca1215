/*
 * Promotion data: a byte type, start and end times, voucher and earnest text, and a group count.
 */
package com.jalnelix.android.wdb.my.thor.model.collect;

public class ProductPromotionBean {

    public byte type;
    public long starTime;
    public long endTime;
    public String voucher;  //兑换劵描述
    public String earnest;
    public int groupCount;

}
