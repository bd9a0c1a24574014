/* Stand-in for the Bigo Ads SDK (not served here): request for an interstitial ad in one slot. */
package sg.bigo.ads.api;

public class InterstitialAdRequest extends StubAdRequest {

    private InterstitialAdRequest(String slotId) {
        super(slotId);
    }

    public static class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(slotId);
        }
    }
}
