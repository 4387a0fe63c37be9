// Stand-in for the JS-bridge library's handler type (no registry serves it): a handler that a
// web view runs when its page calls the handler's name.
package com.smallbuer.jsbridge.core;

import android.content.Context;

public abstract class BridgeHandler {

  public abstract void handler(Context context, String data, CallBackFunction function);
}
