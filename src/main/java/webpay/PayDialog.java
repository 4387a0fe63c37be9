/*
 * Shows the pay web page in a non-cancelable dialog and turns the page's pay result into an SDK
 * charge callback and a purchase report. The constructor registers the openUrl, checkPackage and
 * onPayResult handlers on the web view the parent has already built. Show then builds the page URL
 * from the current user and game info plus the pay info query, loads it, and displays the dialog.
 * Because the dialog cannot be cancelled, a back press only notifies the page.
 */
package webpay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.applog.game.GameReportHelper;
import com.smallbuer.jsbridge.core.BridgeHandler;
import com.smallbuer.jsbridge.core.CallBackFunction;
import com.cyvolio.niux.mobilegame.sdk.pay.GamePayInfo;

import sdk.GameSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialog extends WebDialog {

  public final String logTag = "H5PayDialog";
  public final GamePayInfo payInfo;

  public final String payHost = "https://pay-game.example";
  public final String payPath = "/paystart-apk";

  public final String payUrl = payHost + payPath;

  public PayDialog(@NonNull Context context, @NonNull GamePayInfo payInfo) {
    super(context);
    // The context must be an Activity, or this cast throws ClassCastException; the owner activity
    // is later used to launch URLs.
    setOwnerActivity((Activity) context);
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    this.payInfo = payInfo;
    Log.d(logTag, "show: " + payInfo);
    registerPayResultHandler();
    webView.addHandlerLocal("openUrl", new OpenUrlHandler(this));
    webView.addHandlerLocal("checkPackage", new PackageCheckHandler(this));
  }

  private void registerPayResultHandler() {
    super.webView.addHandlerLocal("onPayResult", new BridgeHandler() {
      @Override
      public void handler(Context context, String data, CallBackFunction function) {
        try {
          JSONObject dataObject = new JSONObject(data);
          int result = dataObject.getInt("result");
          // orderid is optional and becomes an empty string when absent, while a missing or
          // non-integer result throws and answers with error code 100.
          String orderId = dataObject.optString("orderid");
          String gameId = GameSdk.getInstance().getGameId();
          String gameName = GameSdk.getInstance().getGameInfo().gameName;
          GameSdk.getInstance().getCallback()
              .onChargeFinish(result, payInfo.money, payInfo.activityId, orderId);
          function.onCallBack(webView.createResponse(null));
          // The report counts success only for result 0 and rounds money up, so 6.01 becomes 7.
          GameReportHelper.onEventPurchase(gameId, gameName, orderId,
              payInfo.payAmount, "", "¥", result == 0, (int) Math.ceil(payInfo.money));
        } catch (JSONException e) {
          function.onCallBack(webView.createErrorResponse(100, e.getMessage()));
        }
      }
    });
  }

  @Override
  public void show() {
    String userId = GameSdk.getInstance().getUserInfo().userId;
    String gameId = GameSdk.getInstance().getGameId();
    String coopId = GameSdk.getInstance().getGameInfo().coopId;
    String gameName = GameSdk.getInstance().getGameInfo().gameName;

    StringBuilder sb = new StringBuilder();
    sb.append(payUrl);
    sb.append("?");

    sb.append("userid").append("=").append(userId);
    sb.append("&");

    sb.append("gameid").append("=").append(gameId);
    sb.append("&");

    sb.append("coopid").append("=").append(coopId);
    sb.append("&");

    sb.append("gameName").append("=").append(gameName);
    sb.append("&");

    sb.append(payInfo.toQuery());

    loadUrl(sb.toString());
    super.show();
  }
}
