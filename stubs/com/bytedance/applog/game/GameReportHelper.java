// Stand-in for the analytics service's game report (no registry serves it): the purchase event is
// written to android.util.Log instead of being sent.
package com.bytedance.applog.game;

import android.util.Log;

public class GameReportHelper {

  public static void onEventPurchase(String gameId, String gameName, String orderId, int payAmount,
      String channel, String currency, boolean success, int money) {
    Log.d("GameReportHelper", "purchase gameId=" + gameId + " gameName=" + gameName + " orderId=" + orderId
        + " payAmount=" + payAmount + " channel=" + channel + " currency=" + currency
        + " success=" + success + " money=" + money);
  }
}
