/* Stand-in for the Bigo Ads SDK (not served here): loads RewardVideoAd objects, or fails when a test asks. */
package sg.bigo.ads.api;

public class RewardVideoAdLoader extends StubAdLoader<RewardVideoAd, RewardVideoAdRequest> {

    /** Test hook: 0 = loads succeed; any other value makes loadAd report onError with this code. */
    public static int loadErrorCode = 0;

    private RewardVideoAdLoader(AdLoadListener<RewardVideoAd> listener) {
        super(listener);
    }

    @Override
    protected int errorCode() {
        return loadErrorCode;
    }

    @Override
    protected RewardVideoAd newAd() {
        return new RewardVideoAd();
    }

    public static class Builder {
        private AdLoadListener<RewardVideoAd> listener;

        public Builder withAdLoadListener(AdLoadListener<RewardVideoAd> listener) {
            this.listener = listener;
            return this;
        }

        public RewardVideoAdLoader build() {
            return new RewardVideoAdLoader(listener);
        }
    }
}
