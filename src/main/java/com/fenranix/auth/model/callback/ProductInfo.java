/*
 * Holds one store product's details for callbacks, using plain getters and setters. The price is
 * kept both as display text and as an amount in micro-units.
 */
package com.fenranix.auth.model.callback;

public class ProductInfo {
    private String currencyCode;
    private String price;
    private long priceAmountMicros;
    private String productContent;
    private String productId;
    private String productTitle;

    /**
     * The micro amount is read only through getPriceAmount, which converts it to whole units.
     */
    private long getPriceAmountMicros() {
        return this.priceAmountMicros;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public String getPrice() {
        return this.price;
    }

    /**
     * Integer division by one million drops the fraction: 1990000 micros gives 1 and 990000 gives
     * 0, so any amount under one whole unit reports zero.
     */
    public long getPriceAmount() {
        return getPriceAmountMicros() / 1000000;
    }

    public String getProductContent() {
        return this.productContent;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getProductTitle() {
        return this.productTitle;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setProductContent(String productContent) {
        this.productContent = productContent;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }
}
