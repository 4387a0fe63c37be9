/*
 * Contract for a named JavaScript bridge that accepts messages addressed to handlers.
 */
package webpay;

public interface JsBridge {

  String getBridgeName();

  void sendMessage(String msg, String handlerName, String callbackId);
}
