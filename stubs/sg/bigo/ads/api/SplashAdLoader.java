/* Stand-in for the Bigo Ads SDK (not served here): loads SplashAd objects, or fails when a test asks. */
package sg.bigo.ads.api;

public class SplashAdLoader extends StubAdLoader<SplashAd, SplashAdRequest> {

    /** Test hook: 0 = loads succeed; any other value makes loadAd report onError with this code. */
    public static int loadErrorCode = 0;

    private SplashAdLoader(AdLoadListener<SplashAd> listener) {
        super(listener);
    }

    @Override
    protected int errorCode() {
        return loadErrorCode;
    }

    @Override
    protected SplashAd newAd() {
        return new SplashAd();
    }

    public static class Builder {
        private AdLoadListener<SplashAd> listener;

        public Builder withAdLoadListener(AdLoadListener<SplashAd> listener) {
            this.listener = listener;
            return this;
        }

        public SplashAdLoader build() {
            return new SplashAdLoader(listener);
        }
    }
}
