/* Stand-in for the Bigo Ads SDK (not served here): interaction callbacks of a splash ad, plus skip and finish. */
package sg.bigo.ads.api;

public interface SplashAdInteractionListener extends AdInteractionListener {
    void onAdSkipped();

    void onAdFinished();
}
