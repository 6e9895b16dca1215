/*
 * Mutable holder for an unpaid-order prompt with a remaining pay time, several text pieces, a
 * payment type, a jump URL and an order id; numbers default to 0 and strings to null.
 */
package com.jalnelix.android.wdb.my.thor.model.my

/**
 * 未支付订单
 */
class OrderTipInfo {
    /**
     * 剩余支付时间
     */
    var leftTime: Long = 0

    /**
     * 内容文案
     */
    var leftText: String? = null

    /**
     * 内容文案
     */
    var middleText: String? = null

    /**
     * 内容文案
     */
    var rightText: String? = null

    /**
     * 付款方式
     */
    var payType: Int = 0

    /**
     * 跳转Url
     */
    var jumpUrl: String? = null

    var orderId: Long = 0
    var endText: String? = null

    companion object {
        /**
         * Each read builds a new instance with only leftTime and leftText set, so every other
         * field keeps its default.
         */
        val test: OrderTipInfo
            get() {
                val orderTipBean = OrderTipInfo()
                orderTipBean.leftTime = 4815000L
                orderTipBean.leftText = "你有一笔订单待支付"
                return orderTipBean
            }
    }
}
