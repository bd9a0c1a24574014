/* Stand-in for the AppLovin MAX SDK (not served here): a loaded ad; its values come from the static next* fields a test may set. */
package com.applovin.mediation;

public class MaxAd {
    public static String nextNetworkName = "AppLovin";
    public static String nextNetworkPlacement = "placement";
    public static double nextRevenue = 0.001;

    private final String adUnitId;
    private final String networkName;
    private final String networkPlacement;
    private final double revenue;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.networkName = nextNetworkName;
        this.networkPlacement = nextNetworkPlacement;
        this.revenue = nextRevenue;
    }

    public String getAdUnitId() { return adUnitId; }
    public String getNetworkName() { return networkName; }
    public String getNetworkPlacement() { return networkPlacement; }
    public double getRevenue() { return revenue; }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", network=" + networkName
                + ", placement=" + networkPlacement + ", revenue=" + revenue + "}";
    }
}
