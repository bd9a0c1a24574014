/* Stand-in for the Bigo Ads SDK (not served here): a reward video ad; show() reports opened and impression. */
package sg.bigo.ads.api;

public class RewardVideoAd extends StubAd<RewardAdInteractionListener> {

    /** Test hooks: bid price given to the next loaded ad; the most recently loaded ad. */
    public static double nextPrice = 1.0;
    public static RewardVideoAd last;

    public RewardVideoAd() {
        super(nextPrice);
        last = this;
    }

    public void show() {
        postOpenedAndImpression("RewardVideoAd");
    }
}
