/* Stand-in for the AppLovin MAX SDK (not served here): the reward given for a watched rewarded ad. */
package com.applovin.mediation;

public class MaxReward {
    private final int amount;

    public MaxReward(int amount) { this.amount = amount; }

    public int getAmount() { return amount; }

    @Override
    public String toString() { return "MaxReward{amount=" + amount + "}"; }
}
