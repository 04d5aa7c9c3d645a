/*
 * Describes one purchasable product as Gson reads it from a product list: a name, a product ID,
 * two money amounts and a description, all kept as strings. Setters let code build or change an
 * item outside of Gson.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

public class ProductItem {

    @SerializedName("name")
    private String productName;

    @SerializedName("product_id")
    private String productId;

    /**
     * gmoney and imoney stay as text, so any arithmetic on these amounts needs parsing, which
     * fails on an empty or non-numeric value.
     */
    @SerializedName("gmoney")
    private String gameMoney;

    @SerializedName("imoney")
    private String realMoney;

    @SerializedName("desc")
    private String description;

    /** Getter */
    public String getDescription() {
        return description;
    }

    public String getGameMoney() {
        return gameMoney;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRealMoney() {
        return realMoney;
    }

    /** Setter */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setGameMoney(String gameMoney) {
        this.gameMoney = gameMoney;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRealMoney(String realMoney) {
        this.realMoney = realMoney;
    }
}
