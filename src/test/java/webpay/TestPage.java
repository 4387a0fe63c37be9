package webpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.cyvolio.niux.mobilegame.sdk.web.X5WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowWebView;

/** Plays a web view's page: calls the bridge as the page's JavaScript would and reads what comes back. */
public class TestPage {

  public static ShadowWebView page(X5WebView view) {
    return shadowOf((android.webkit.WebView) view.getView());
  }

  public static JsBridge bridge(X5WebView view) {
    return (JsBridge) page(view).getJavascriptInterface("NiuxJsBridge");
  }

  public static String lastJs(X5WebView view) {
    return page(view).getLastEvaluatedJavascript();
  }

  /** Calls a local handler with a callback id and returns the response the page gets. */
  public static JSONObject call(X5WebView view, String handler, String msg) throws JSONException {
    bridge(view).sendMessage(msg, handler, "cb1");
    String js = lastJs(view);
    JSONArray args = new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]");
    assertEquals("niuxBridge.onResponse(\"cb1\"", js.substring(0, js.indexOf(',')));
    return new JSONObject(args.getString(1));
  }
}
