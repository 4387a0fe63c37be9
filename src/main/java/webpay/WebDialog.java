/*
 * Full-screen translucent dialog hosting an X5WebView, with bridge handlers that let the page
 * close the dialog, ask whether it is showing, and block cancelling. The constructor builds the
 * layout before registering handlers, since registration needs the web view; subclasses add their
 * own handlers afterwards. Attach and back-press events are forwarded to the page, and detaching
 * destroys the web view unless keepAlive is set.
 */
package webpay;

import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.smallbuer.jsbridge.core.BridgeHandler;
import com.smallbuer.jsbridge.core.CallBackFunction;
import com.cyvolio.niux.mobilegame.sdk.web.X5WebView;

public class WebDialog extends Dialog {

  public X5WebView webView;
  public boolean keepAlive = false;
  public boolean showing = false;

  public WebDialog(@NonNull Context context) {
    super(context, android.R.style.Theme_Translucent_NoTitleBar);
    // Must precede registerHandlers, which dereferences webView.
    initLayout(context);
    registerHandlers();
  }

  public void loadUrl(String url) {
    webView.loadUrl(url);
  }

  public void setKeepAlive(boolean keepAlive) {
    this.keepAlive = keepAlive;
  }

  public void destroyWebView() {
    // With keepAlive true the web view is left intact when the window detaches.
    if (webView != null && !keepAlive) {
      webView.destroy();
    }
  }

  @Override
  public void show() {
    super.show();
    // The flag changes only after the parent call returns, and it is what isWebviewShow reports.
    showing = true;
  }

  @Override
  public void dismiss() {
    super.dismiss();
    showing = false;
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    destroyWebView();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    webView.callHandler("onWebviewShow", "", null);
  }

  @Override
  public void onBackPressed() {
    webView.callHandler("onBackPressed", "", null);
    // The page is told first; the parent then cancels only if the dialog is cancelable.
    super.onBackPressed();
  }

  public final void initLayout(Context context) {
    FrameLayout frameLayout = new FrameLayout(context);
    frameLayout.setLayoutParams(
        new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
    webView = new X5WebView(context, null);
    frameLayout.addView(webView, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));
    setContentView(frameLayout);
  }

  public final void registerHandlers() {
    webView.addHandlerLocal("closeWebview", new BridgeHandler() {
      @Override
      public void handler(Context context, String data, CallBackFunction function) {
        WebDialog.this.dismiss();
        function.onCallBack(webView.createResponse(null));
      }
    });
    webView.addHandlerLocal("isWebviewShow", new BridgeHandler() {
      @Override
      public void handler(Context context, String data, CallBackFunction function) {
        function.onCallBack(webView.createResponse(showing));
      }
    });

    webView.addHandlerLocal("stopAndroidBack", new BridgeHandler() {
      @Override
      public void handler(Context context, String data, CallBackFunction function) {
        // Makes both outside taps and back presses leave the dialog open; nothing here turns them
        // back on.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
      }
    });
  }
}
