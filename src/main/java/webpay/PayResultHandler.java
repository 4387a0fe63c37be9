/*
 * Bridge handler that forwards a pay result posted by the page to the SDK charge callback, replies
 * to the page, then reports the purchase, reading the amounts from the given dialog's pay info.
 */
package webpay;

import android.content.Context;

import com.bytedance.applog.game.GameReportHelper;
import com.smallbuer.jsbridge.core.BridgeHandler;
import com.smallbuer.jsbridge.core.CallBackFunction;

import sdk.GameSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultHandler extends BridgeHandler {

  private final PayDialog payDialog;

  public PayResultHandler(PayDialog payDialog) {
    this.payDialog = payDialog;
  }

  @Override
  public void handler(Context context, String data, CallBackFunction function) {
    try {
      JSONObject dataObject = new JSONObject(data);
      int result = dataObject.getInt("result");
      // A missing result field throws JSONException and yields error 100; a missing orderid yields
      // an empty string.
      String orderId = dataObject.optString("orderid");
      String gameId = GameSdk.getInstance().getGameId();
      String gameName = GameSdk.getInstance().getGameInfo().gameName;
      GameSdk.getInstance().getCallback()
          .onChargeFinish(result, payDialog.payInfo.money, payDialog.payInfo.activityId, orderId);
      function.onCallBack(payDialog.webView.createResponse(null));
      // Success is result == 0; money is rounded up for the last argument, e.g. 12.5 becomes 13.
      GameReportHelper.onEventPurchase(gameId, gameName, orderId,
          payDialog.payInfo.payAmount, "", "¥", result == 0, (int) Math.ceil(payDialog.payInfo.money));
    } catch (JSONException e) {
      function.onCallBack(payDialog.webView.createErrorResponse(100, e.getMessage()));
    }
  }
}
