/* Stand-in for the Bigo Ads SDK (not served here): request for a reward video ad in one slot. */
package sg.bigo.ads.api;

public class RewardVideoAdRequest extends StubAdRequest {

    private RewardVideoAdRequest(String slotId) {
        super(slotId);
    }

    public static class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public RewardVideoAdRequest build() {
            return new RewardVideoAdRequest(slotId);
        }
    }
}
