/* Stand-in for the Bigo Ads SDK (not served here): loads InterstitialAd objects, or fails when a test asks. */
package sg.bigo.ads.api;

public class InterstitialAdLoader extends StubAdLoader<InterstitialAd, InterstitialAdRequest> {

    /** Test hook: 0 = loads succeed; any other value makes loadAd report onError with this code. */
    public static int loadErrorCode = 0;

    private InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) {
        super(listener);
    }

    @Override
    protected int errorCode() {
        return loadErrorCode;
    }

    @Override
    protected InterstitialAd newAd() {
        return new InterstitialAd();
    }

    public static class Builder {
        private AdLoadListener<InterstitialAd> listener;

        public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(listener);
        }
    }
}
