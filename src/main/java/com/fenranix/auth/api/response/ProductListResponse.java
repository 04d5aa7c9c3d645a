/*
 * Adds a product list from the data key to the inherited status and message; without that key the
 * list is null.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductListResponse extends CommonResponse {

    @SerializedName("data")
    private List<ProductItem> productItemList;

    public List<ProductItem> getProductItemList() {
        return productItemList;
    }
}
