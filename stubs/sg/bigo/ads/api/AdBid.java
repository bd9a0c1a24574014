/* Stand-in for the Bigo Ads SDK (not served here): an ad's bid price; records the win/loss notice it is given. */
package sg.bigo.ads.api;

import android.util.Log;

public class AdBid {

    private final double price;

    /** Test hooks: what the last notifyWin/notifyLoss said (won stays null until notified). */
    public Boolean won;
    public double notifiedPrice;
    public String notifiedNetwork;
    public int lossReason;

    public AdBid(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin(double price, String winnerNetwork) {
        won = true;
        notifiedPrice = price;
        notifiedNetwork = winnerNetwork;
        Log.d("Bigo", "notifyWin price=" + price + " network=" + winnerNetwork);
    }

    public void notifyLoss(double price, String winnerNetwork, int reason) {
        won = false;
        notifiedPrice = price;
        notifiedNetwork = winnerNetwork;
        lossReason = reason;
        Log.d("Bigo", "notifyLoss price=" + price + " network=" + winnerNetwork + " reason=" + reason);
    }
}
