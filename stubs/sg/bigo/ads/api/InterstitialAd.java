/* Stand-in for the Bigo Ads SDK (not served here): an interstitial ad; show() reports opened and impression. */
package sg.bigo.ads.api;

public class InterstitialAd extends StubAd<AdInteractionListener> {

    /** Test hooks: bid price given to the next loaded ad; the most recently loaded ad. */
    public static double nextPrice = 1.0;
    public static InterstitialAd last;

    public InterstitialAd() {
        super(nextPrice);
        last = this;
    }

    public void show() {
        postOpenedAndImpression("InterstitialAd");
    }
}
