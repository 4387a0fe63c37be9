package com.cyvolio.niux.mobilegame.sdk.platform;

/**
 * The game's callback, handed to GameSdk.init. result 0 is a paid order.
 */
public interface NiuxMobileGameCallback {

    void onChargeFinish(int result, double money, String activityId, String orderId);
}
