/*
 * Stand-in for the nend SDK, which is not part of this tree: only the members the project calls.
 * A load answers on the main looper; a show runs open, (reward,) close.
 */
package net.nend.android;

/** The reward a watched video earns; the code only passes it on. */
public class NendAdRewardItem {
    final String currencyName;
    final int currencyAmount;

    NendAdRewardItem(String currencyName, int currencyAmount) {
        this.currencyName = currencyName;
        this.currencyAmount = currencyAmount;
    }
}
