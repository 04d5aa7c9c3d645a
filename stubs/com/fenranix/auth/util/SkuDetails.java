// Stand-in for SkuDetails of the Google Play in-app billing helper (the Play billing sample's util
// package) that IcanIabActivity imports. No store answers here, so the details are made from the
// SKU by a fixed rule: the title is the SKU's last dot-separated part, the description names the
// whole SKU, and the price in New Taiwan dollars is the last group of digits in the SKU, or 30
// when it has none ("com.game.gem150" -> "gem150", "NT$150", 150000000 micros, "TWD").
package com.fenranix.auth.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkuDetails {
    private static final Pattern LAST_NUMBER = Pattern.compile("(\\d+)\\D*$");
    private static final long DEFAULT_PRICE = 30;

    private final String mTitle;
    private final String mDescription;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;

    SkuDetails(String sku) {
        mTitle = sku.substring(sku.lastIndexOf('.') + 1);
        mDescription = mTitle + " (" + sku + ")";
        long price = priceOf(sku);
        mPrice = "NT$" + price;
        mPriceAmountMicros = price * 1000000L;
        mPriceCurrencyCode = "TWD";
    }

    private static long priceOf(String sku) {
        Matcher matcher = LAST_NUMBER.matcher(sku);
        if (matcher.find()) {
            try {
                return Long.parseLong(matcher.group(1));
            } catch (NumberFormatException e) {
                // too many digits for a price: fall back to the default below
            }
        }
        return DEFAULT_PRICE;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }
}
