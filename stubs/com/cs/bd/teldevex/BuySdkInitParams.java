/*
 * Stand-in for the maker's attribution SDK (com.cs.bd.teldevex): its start parameters. Only the
 * members the app calls.
 */
package com.cs.bd.teldevex;

public class BuySdkInitParams {
    /** Called by the SDK when its upload of the install is done. */
    public interface UploadListener {
        void onFinished();
    }

    public final String channel;
    public final String productId;

    private BuySdkInitParams(Builder builder) {
        channel = builder.channel;
        productId = builder.productId;
    }

    public static class Builder {
        private final String channel;
        private final String productId;

        public Builder(String channel, String productId, String cid, UploadListener listener, boolean test, String buyKey, String accessKey) {
            this.channel = channel;
            this.productId = productId;
        }

        public Builder isApkUpLoad45(boolean upload) { return this; }

        public Builder upLoad45Imediately(boolean upload) { return this; }

        public BuySdkInitParams build() { return new BuySdkInitParams(this); }
    }
}
