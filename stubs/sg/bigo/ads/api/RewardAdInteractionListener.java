/* Stand-in for the Bigo Ads SDK (not served here): interaction callbacks of a reward video, plus the reward. */
package sg.bigo.ads.api;

public interface RewardAdInteractionListener extends AdInteractionListener {
    void onAdRewarded();
}
