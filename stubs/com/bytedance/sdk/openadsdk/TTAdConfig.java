/* Stand-in for the Pangle SDK (not served here): init settings, built with Builder. */
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    public final String appId;
    public final boolean supportMultiProcess;
    public final int coppa;

    private TTAdConfig(Builder b) {
        appId = b.appId;
        supportMultiProcess = b.supportMultiProcess;
        coppa = b.coppa;
    }

    public static class Builder {
        private String appId;
        private boolean supportMultiProcess;
        private int coppa;

        public Builder appId(String appId) { this.appId = appId; return this; }
        public Builder supportMultiProcess(boolean support) { this.supportMultiProcess = support; return this; }
        public Builder coppa(int coppa) { this.coppa = coppa; return this; }
        public TTAdConfig build() { return new TTAdConfig(this); }
    }
}
