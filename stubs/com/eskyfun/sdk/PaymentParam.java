package com.eskyfun.sdk;

/** Stand-in for the publisher SDK's order: product, price, currency and the game's extra data. */
public class PaymentParam {
    final String productId;
    final String price;
    final String currency;
    final String extraData;

    public PaymentParam(String productId, String price, String currency, String extraData) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        return "product=" + productId + " price=" + price + " currency=" + currency + " extra=" + extraData;
    }
}
