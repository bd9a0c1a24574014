/* Stand-in for the Bigo Ads SDK (not served here): result callback of an ad loader. */
package sg.bigo.ads.api;

public interface AdLoadListener<T> {
    void onAdLoaded(T ad);

    void onError(AdError error);
}
