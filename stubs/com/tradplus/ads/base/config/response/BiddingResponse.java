/*
 * Stand-in for the ad SDK's base module's BiddingResponse, the answer of a server-side bid. Only
 * its payload bean is used here, a plain bean that the JSON copy keeps whole.
 */
package com.tradplus.ads.base.config.response;

public class BiddingResponse {

    /** What one ad source bid. */
    public static class PayLoadInfo {
        /** In USD. */
        private double price;
        private float price_cny;
        /** The price that beat this bid. */
        private String highPrice;
        private Ext ext;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public float getPrice_cny() {
            return price_cny;
        }

        public void setPrice_cny(float price_cny) {
            this.price_cny = price_cny;
        }

        public String getHighPrice() {
            return highPrice;
        }

        public void setHighPrice(String highPrice) {
            this.highPrice = highPrice;
        }

        public Ext getExt() {
            return ext;
        }

        public void setExt(Ext ext) {
            this.ext = ext;
        }

        public static class Ext {
            private String value;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
