/*
 * Keeps the SKU list and type for a query; build() returns the builder's one instance, so setters
 * called after build() change that result.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's {@code SkuDetailsParams}: which products of one type a
 * {@link BillingClient#querySkuDetailsAsync} asks for.
 */
public final class SkuDetailsParams {

    private List<String> skus;
    private String skuType;

    private SkuDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skus;
    }

    public String getSkuType() {
        return skuType;
    }

    /** Builds {@link SkuDetailsParams}. */
    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        private Builder() {
        }

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String skuType) {
            params.skuType = skuType;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
