/*
 * Hosts a game activity in Robolectric whose onCreate initialises the SDK before anything uses it,
 * and registers its login listener before the login screen is started. The test only builds the
 * activity and prints, through Robolectric shadows, the intent it started and the URL the ball's
 * web view loaded.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import com.cyvolio.niux.mobilegame.sdk.login.LoginActivity;
import com.cyvolio.niux.mobilegame.sdk.login.LoginManager;
import com.cyvolio.niux.mobilegame.sdk.pay.GamePayInfo;
import com.cyvolio.niux.mobilegame.sdk.platform.NiuxMobileGameLoginListener;
import com.cyvolio.niux.mobilegame.sdk.vo.GameInfo;
import com.cyvolio.niux.mobilegame.sdk.vo.LoginUser;
import com.cyvolio.niux.mobilegame.sdk.web.DragParent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdk.GameSdk;
import webpay.PayDialog;

/**
 * The game's part, with Robolectric as the host: the game's activity sets the SDK up, adds the
 * floating ball, opens a pay dialog once a user is logged in, and opens the login screen. The
 * rest is the user's.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    public static class GameActivity extends Activity implements NiuxMobileGameLoginListener {

        public DragParent floatBall;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The game id, name and coop id given here are what the pay page's URL carries, and
            // the lambda receives each charge result with its money, activity id and order id.
            GameSdk.getInstance().init("1001", new GameInfo("示例游戏", "coop1"),
                    (result, money, activityId, orderId) -> Log.i("ExampleGame", "charge " + result + " " + orderId));
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The ball's parent is sized to the whole display, since the ball is kept inside its
            // parent's bounds.
            floatBall = new DragParent(this, metrics.widthPixels, metrics.heightPixels);
            addContentView(floatBall, new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels));
            // The listener is added before the login screen starts, so it is already in place when
            // the login result comes back.
            LoginManager.getInstance().addLoginListener(this);
            LoginActivity.start(this);
        }

        @Override
        public void onUserLoginResult(boolean success, int errorCode, String errorMsg, LoginUser user) {
            if (success) {
                // Money 6, activity id first-charge and pay amount 60 go into the pay page's
                // query.
                new PayDialog(this, new GamePayInfo(6, "first-charge", 60)).show();
            }
        }

        @Override
        public void onUserLogout() {
        }
    }

    @Test
    public void run() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The next started activity holds the intent raised by LoginActivity.start, which is the
        // only start in onCreate.
        System.out.println("screen opened: " + shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        System.out.println("float page: "
                + shadowOf((android.webkit.WebView) game.floatBall.ball.getView()).getLastLoadedUrl());
    }
}
