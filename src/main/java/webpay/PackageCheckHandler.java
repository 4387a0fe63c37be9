/*
 * Bridge handler that tells the page whether a package, named by the data string, is installed,
 * replying with a Boolean.
 */
package webpay;

import android.content.Context;
import android.content.pm.PackageManager;

import com.smallbuer.jsbridge.core.BridgeHandler;
import com.smallbuer.jsbridge.core.CallBackFunction;

public class PackageCheckHandler extends BridgeHandler {

  private final PayDialog payDialog;

  public PackageCheckHandler(PayDialog dialog) {
    payDialog = dialog;
  }

  @Override
  public void handler(Context context, String data, CallBackFunction function) {
    PackageManager manager = payDialog.getContext().getPackageManager();
    try {
      // Lookup succeeds for an installed package; a missing one throws NameNotFoundException,
      // which is mapped to false rather than to an error reply.
      manager.getPackageInfo(data, 0);
      function.onCallBack(payDialog.webView.createResponse(Boolean.TRUE));
    } catch (PackageManager.NameNotFoundException e) {
      function.onCallBack(payDialog.webView.createResponse(Boolean.FALSE));
    }
  }
}
