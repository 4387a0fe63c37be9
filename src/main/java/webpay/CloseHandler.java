/*
 * Bridge handler that closes the given pay dialog when the page asks and replies with an empty
 * response.
 */
package webpay;

import android.content.Context;

import com.smallbuer.jsbridge.core.BridgeHandler;
import com.smallbuer.jsbridge.core.CallBackFunction;

public class CloseHandler extends BridgeHandler {
  private final PayDialog payDialog;

  public CloseHandler(PayDialog payDialog) {
    this.payDialog = payDialog;
  }

  @Override
  public void handler(Context context, String data, CallBackFunction function) {
    payDialog.dismiss();
    // The reply is sent only after dismiss returns.
    function.onCallBack(payDialog.webView.createResponse(null));
  }
}
