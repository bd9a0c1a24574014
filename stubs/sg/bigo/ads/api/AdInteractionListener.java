/* Stand-in for the Bigo Ads SDK (not served here): callbacks while an ad is shown. */
package sg.bigo.ads.api;

public interface AdInteractionListener {
    void onAdOpened();

    void onAdClosed();

    void onAdError(AdError error);

    void onAdClicked();

    void onAdImpression();
}
