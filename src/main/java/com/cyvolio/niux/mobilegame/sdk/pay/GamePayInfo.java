package com.cyvolio.niux.mobilegame.sdk.pay;

import android.net.Uri;

/**
 * One payment of the game: the money to pay, the activity it belongs to and the amount bought.
 */
public class GamePayInfo {

    public double money;
    public String activityId;
    public int payAmount;

    public GamePayInfo(double money, String activityId, int payAmount) {
        this.money = money;
        this.activityId = activityId;
        this.payAmount = payAmount;
    }

    public String toQuery() {
        return "money=" + money + "&activityId=" + Uri.encode(activityId) + "&payAmount=" + payAmount;
    }

    @Override
    public String toString() {
        return "GamePayInfo{money=" + money + ", activityId=" + activityId + ", payAmount=" + payAmount + "}";
    }
}
