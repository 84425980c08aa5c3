// Stands in for the Youzan shop SDK's finished-payment data (the order number the shop page reports).
package com.youzan.androidsdk.model.trade;

public class TradePayFinishedModel {
    public final String tid;

    public TradePayFinishedModel(String tid) {
        this.tid = tid;
    }
}
