/*
 * Funnels both JavaScript-exposed sendMessage overloads into one abstract dispatchMessage, so
 * subclasses supply only the dispatch logic and the bridge name.
 */
package webpay;

import android.webkit.JavascriptInterface;

public abstract class BaseJsBridge implements JsBridge {

  @JavascriptInterface
  public final void sendMessage(String msg, String handlerName) {
    // No callback id is given here, so dispatch receives null.
    dispatchMessage(msg, handlerName, null);
  }

  @JavascriptInterface
  @Override
  public final void sendMessage(String msg, String handlerName, String callbackId) {
    dispatchMessage(msg, handlerName, callbackId);
  }

  public abstract void dispatchMessage(String msg, String handlerName, String callbackId);
}
