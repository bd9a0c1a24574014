/* Stand-in for the Pangle SDK (not served here): what an ad request asks for, built with Builder. */
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    public final String codeId;

    private AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) { this.codeId = codeId; return this; }
        public AdSlot build() { return new AdSlot(codeId); }
    }
}
