/*
 * Checks the web dialogs under Robolectric by playing their page through TestPage: bridge calls go
 * in as the page's JavaScript would send them, and each response or evaluated script is read back.
 * setUp initialises the SDK with a charge listener that records results in a list, and sets user
 * u42 before any dialog exists, so the pay URL and the recorded charge text carry these values.
 */
package webpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static webpay.TestPage.bridge;
import static webpay.TestPage.call;
import static webpay.TestPage.lastJs;
import static webpay.TestPage.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.cyvolio.niux.mobilegame.sdk.pay.GamePayInfo;
import com.cyvolio.niux.mobilegame.sdk.vo.GameInfo;
import com.cyvolio.niux.mobilegame.sdk.vo.LoginUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sdk.GameSdk;

@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

  private final List<String> charges = new ArrayList<>();
  private Activity activity;

  @Before
  public void setUp() {
    GameSdk.getInstance().init("1001", new GameInfo("测试游戏", "coop7"),
        (result, money, activityId, orderId) -> charges.add(result + " " + money + " " + activityId + " " + orderId));
    GameSdk.getInstance().setUserInfo(new LoginUser("u42"));
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  private PayDialog showPayDialog() {
    PayDialog dialog = new PayDialog(activity, new GamePayInfo(5.5, "act 1", 60));
    dialog.show();
    // Idling lets the dialog's posted page load and scripts run before the test reads them.
    shadowOf(Looper.getMainLooper()).idle();
    return dialog;
  }

  @Test
  public void webDialogAnswersPageAndTellsItOfShowAndBack() throws Exception {
    WebDialog dialog = new WebDialog(activity);
    dialog.show();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("niuxBridge.receive(\"onWebviewShow\",\"\")", lastJs(dialog.webView));
    assertTrue(call(dialog.webView, "isWebviewShow", "").getBoolean("data"));
    assertEquals(404, call(dialog.webView, "noSuchHandler", "").getInt("code"));

    // stopAndroidBack is sent without a callback id; after it, back leaves the dialog open and
    // only tells the page.
    bridge(dialog.webView).sendMessage("", "stopAndroidBack", null);
    dialog.onBackPressed();
    assertTrue(dialog.isShowing());
    assertEquals("niuxBridge.receive(\"onBackPressed\",\"\")", lastJs(dialog.webView));

    call(dialog.webView, "closeWebview", "");
    assertFalse(dialog.isShowing());
  }

  @Test
  public void payPageResultReachesGameAndPurchaseReport() throws Exception {
    PayDialog dialog = showPayDialog();
    // The activity id is percent-encoded, with act 1 becoming act%201, while the game name is
    // asserted unencoded.
    assertEquals("https://pay-game.example/paystart-apk?userid=u42&gameid=1001&coopid=coop7&gameName=测试游戏"
            + "&money=5.5&activityId=act%201&payAmount=60",
        page(dialog.webView).getLastLoadedUrl());

    // A body that is not JSON is answered with code 100 and reaches no charge listener.
    assertEquals(100, call(dialog.webView, "onPayResult", "not json").getInt("code"));
    assertEquals(Collections.emptyList(), charges);

    // Clearing the log makes index 0 of the tag's entries the report from this pay result.
    ShadowLog.clear();
    assertEquals(0, call(dialog.webView, "onPayResult", "{\"result\":0,\"orderid\":\"A1\"}").getInt("code"));
    assertEquals(Collections.singletonList("0 5.5 act 1 A1"), charges);
    ShadowLog.LogItem report = ShadowLog.getLogsForTag("GameReportHelper").get(0);
    assertTrue(report.msg, report.msg.contains("gameId=1001 gameName=测试游戏 orderId=A1 payAmount=60"));
  }

  @Test
  public void payPageOpensUrlFromOwnerAndChecksPackages() throws Exception {
    PayDialog dialog = showPayDialog();
    call(dialog.webView, "openUrl", "https://bank.example/pay?id=7");
    // The URL opens as an ACTION_VIEW intent started from the owning activity.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("https://bank.example/pay?id=7", intent.getDataString());

    // The app's own package is installed, so the check reports true; an unknown name reports
    // false.
    assertTrue(call(dialog.webView, "checkPackage", activity.getPackageName()).getBoolean("data"));
    assertFalse(call(dialog.webView, "checkPackage", "no.such.app").getBoolean("data"));
  }
}
