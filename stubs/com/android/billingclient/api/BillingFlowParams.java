// Stand-in for the Play Billing client 1.2 (not served): what a purchase flow would buy.
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;
    private String sku;
    private String skuType;
    /**
     * Set by setOldSku but, unlike the library, which offers getOldSku, never readable in this
     * stub.
     */
    private String oldSku;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return skuDetails != null ? skuDetails.getSku() : sku;
    }

    public String getSkuType() {
        return skuDetails != null ? skuDetails.getType() : skuType;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            params.oldSku = oldSku;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
