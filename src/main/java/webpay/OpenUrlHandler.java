/*
 * Bridge handler that opens the URI sent by the page through the dialog's owner activity as a
 * browsable VIEW intent, then replies with an empty response.
 */
package webpay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.smallbuer.jsbridge.core.BridgeHandler;
import com.smallbuer.jsbridge.core.CallBackFunction;

public class OpenUrlHandler extends BridgeHandler {

  private final PayDialog payDialog;

  public OpenUrlHandler(PayDialog dialog) {
    payDialog = dialog;
  }

  @Override
  public void handler(Context context, String data, CallBackFunction function) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
    intent.addCategory(Intent.CATEGORY_BROWSABLE);
    // Clearing component and selector leaves the target to be resolved from the URI and category
    // alone.
    intent.setComponent(null);
    intent.setSelector(null);
    payDialog.getOwnerActivity().startActivity(intent);
    function.onCallBack(payDialog.webView.createResponse(null));
  }
}
