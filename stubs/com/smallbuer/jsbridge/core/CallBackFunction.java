// Stand-in for the JS-bridge library's callback type (no registry serves it): takes the response
// that goes back to the page.
package com.smallbuer.jsbridge.core;

public interface CallBackFunction {

  void onCallBack(String data);
}
