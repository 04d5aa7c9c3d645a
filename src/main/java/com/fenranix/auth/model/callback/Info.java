/*
 * Carries the result of a callback. It holds a callbackType string, an optional session, and
 * optionally a product list and a ProductInfo. The constructors set only the type and, optionally,
 * the session. data and productInfo stay null until their setters are called, so readers must
 * check for null.
 */
package com.fenranix.auth.model.callback;

import com.fenranix.auth.api.response.ProductItem;

import java.util.List;

public class Info {
    private List<ProductItem> data;
    private ProductInfo productInfo;
    private String callbackType;
    private String session;

    public Info() {
    }

    public Info(String callbackType) {
        this.callbackType = callbackType;
    }

    public Info(String callbackType, String session) {
        this.callbackType = callbackType;
        this.session = session;
    }

    public String getCallbackType() {
        return callbackType;
    }

    public void setCallbackType(String callbackType) {
        this.callbackType = callbackType;
    }

    /**
     * Returns the stored list itself, so changes made through it are visible to every holder of
     * this Info.
     */
    public List<ProductItem> getData() {
        return data;
    }

    public void setData(List<ProductItem> data) {
        this.data = data;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
