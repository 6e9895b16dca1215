/*
 * Carries the entry point from which the wallet was opened.
 */
package com.jalnelix.android.wdb.my.thor.request;

public class MineWalletReq {

    /**
     * 是为从那个入口 进入钱包
     */
    public String from;
}
