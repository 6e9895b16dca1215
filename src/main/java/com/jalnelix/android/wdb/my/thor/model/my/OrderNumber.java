/*
 * Defines six string codes for order states, from all orders to refund or after-sales, plus a
 * holder pairing an int state with a count; the codes are strings while type is an int.
 */
package com.jalnelix.android.wdb.my.thor.model.my;

public class OrderNumber {
    /** 全部订单 */
    public static final String TYPE_ALL_ORDER = "0";

    /** 待付款 */
    public static final String TYPE_PENDING_PAYMENT = "1";

    /** 待发货 */
    public static final String TYPE_PENDING_SHIPPED = "2";

    /** 待收货 */
    public static final String TYPE_PENDING_RECEIVING = "3";

    /** 待评价 */
    public static final String TYPE_PENDING_EVALUATE = "4";

    /** 退款/售后 */
    public static final String TYPE_PENDING_REFUND = "5";

    /** 订单状态值 */
    public int type;

    /** 数量 */
    public int num;


}
