/*
 * Drives the SDK's login screens end to end under Robolectric. Each test starts the screens from a
 * plain host activity, taps their views, and lets SignInService calls finish through the
 * background executor and the main looper. It then checks the screens, GameSdk's user, and the
 * login events this test object receives as a LoginManager listener. setUp initialises GameSdk
 * with game id 1001 and registers the listener, and tearDown unregisters it. SMS codes are read
 * from the lines SignInService logs under its tag, and right captcha answers come from its
 * captchas map.
 */
package com.cyvolio.niux.mobilegame.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;

import com.cyvolio.niux.mobilegame.sdk.R;
import com.cyvolio.niux.mobilegame.sdk.platform.NiuxMobileGameLoginListener;
import com.cyvolio.niux.mobilegame.sdk.vo.GameInfo;
import com.cyvolio.niux.mobilegame.sdk.vo.LoginUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sdk.GameSdk;
import signin.SignInService;
import webpay.TestPage;
import webpay.ThreadHelper;
import webpay.WebDialog;

/**
 * NATIVE graphics decode real bitmaps, so the captcha image and the fail image's pixel colour can
 * be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest implements NiuxMobileGameLoginListener {

    /**
     * Eleven digits starting with 1, so it passes LoginManager.isValidPhone.
     */
    private static final String PHONE = "13800138000";

    /**
     * Each login event as a string: the user id on success, "code msg" on failure, or "logout".
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        // Game id 1001 shows up in the agreement URL checked by
        // startOpensCenteredScreenWithItsViews; the callback is null because no payment runs.
        GameSdk.getInstance().init("1001", new GameInfo("测试游戏", "coop7"), null);
        LoginManager.getInstance().addLoginListener(this);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The LoginManager instance is static, so without this the test object would stay
        // registered.
        LoginManager.getInstance().removeLoginListener(this);
    }

    @Override
    public void onUserLoginResult(boolean success, int errorCode, String errorMsg, LoginUser user) {
        results.add(success ? user.userId : errorCode + " " + errorMsg);
    }

    @Override
    public void onUserLogout() {
        results.add("logout");
    }

    /** Lets the sign-in calls run and their results come back on the UI thread. */
    private static void finishServiceCalls() throws Exception {
        // Each round waits for an empty task on the background executor and then runs what the
        // main looper holds. Several rounds let a result that starts another call also finish,
        // such as a wrong captcha answer that fetches a new captcha.
        for (int i = 0; i < 3; i++) {
            ThreadHelper.getExecutor().submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private LoginActivity open() {
        LoginActivity.start(game);
        // Started from an Activity, so the intent has no new-task flag; the next started intent is
        // then built into a real screen.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static String error(Activity screen) {
        return ((android.widget.TextView) screen.findViewById(R.id.tv_error)).getText().toString();
    }

    /** Taps a view, lets the sign-in calls finish and returns the error line. */
    private static String tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        finishServiceCalls();
        return error(screen);
    }

    private static void submitCaptcha(LoginActivity screen, String answer) throws Exception {
        screen.captchaDialog.input.setText(answer);
        screen.captchaDialog.findViewById(R.id.tv_captcha_submit).performClick();
        finishServiceCalls();
    }

    /** Asks for a code with the right captcha answer and reads the code from the log, as the SMS. */
    private String sendCode(LoginActivity screen) throws Exception {
        screen.accountInput.setText(PHONE);
        tap(screen, R.id.un_bind_verify_code_view);
        // SignInService.captchas maps a captcha key to its answer, so this submits the right one.
        submitCaptcha(screen, SignInService.captchas.get(screen.captchaKey));
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag(SignInService.TAG);
        // The newest log line under the service's tag holds the sent message, and its last six
        // characters are the code.
        String text = sms.get(sms.size() - 1).msg;
        assertTrue(text, text.startsWith("短信验证码 " + PHONE));
        return text.substring(text.length() - 6);
    }

    @Test
    public void startOpensCenteredScreenWithItsViews() {
        LoginActivity.start(RuntimeEnvironment.getApplication());
        Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Started from the Application, the intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertNotEquals(0, fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        LoginActivity screen = open();
        assertEquals(Gravity.CENTER, screen.getWindow().getAttributes().gravity);
        assertNotNull(screen.errorView);
        assertEquals("获取验证码", screen.verifyCodeView.getText().toString());
        assertTrue(LoginActivity.USER_AGREEMENT_URL.endsWith("game_id=1001"));
    }

    @Test
    public void agreementGatesButtonsAndItsLinksOpenPages() {
        LoginActivity screen = open();
        // Unchecked, the tap only shows a toast; the error line stays empty, so no input check
        // ran.
        screen.enterGameView.performClick();
        assertEquals("请先阅读并同意《用户协议》《隐私政策》", ShadowToast.getTextOfLatestToast());
        assertEquals("", error(screen));

        screen.protocolCheckView.performClick();
        screen.enterGameView.performClick();
        // Checked, the tap reaches the screen's own input check, which rejects the empty fields.
        assertEquals("请输入账号和验证码", error(screen));

        Spanned text = (Spanned) screen.protocolCheckView.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] urls = {LoginActivity.USER_AGREEMENT_URL, LoginActivity.PRIVACY_URL};
        // The spans come in label order: agreement first, then privacy.
        for (int i = 0; i < 2; i++) {
            links[i].onClick(screen.protocolCheckView);
            WebDialog page = (WebDialog) ShadowDialog.getLatestDialog();
            assertTrue(page.isShowing());
            assertEquals(urls[i], TestPage.page(page.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void smsCodeIsSentAfterTheRightCaptcha() throws Exception {
        LoginActivity screen = open();
        screen.accountInput.setText(PHONE);
        tap(screen, R.id.un_bind_verify_code_view);
        CaptchaDialog dialog = screen.captchaDialog;
        assertTrue(dialog.isShowing());
        assertNotNull(((BitmapDrawable) dialog.imageView.getDrawable()).getBitmap());

        String key = screen.captchaKey;
        // Tapping the image fetches a new captcha, which replaces the key.
        dialog.imageView.performClick();
        finishServiceCalls();
        assertNotEquals(key, screen.captchaKey);

        key = screen.captchaKey;
        submitCaptcha(screen, "wrong");
        // A wrong answer writes a message in the dialog and loads a new captcha, so the key
        // changes.
        assertEquals("验证码输入错误", dialog.messageView.getText().toString());
        assertNotEquals(key, screen.captchaKey);

        // Filled so the test can see that a sent code clears the code field and focuses it.
        screen.passwordInput.setText("1");
        submitCaptcha(screen, SignInService.captchas.get(screen.captchaKey));
        assertFalse(dialog.isShowing());
        assertEquals("", screen.passwordInput.getText().toString());
        assertTrue(screen.passwordInput.hasFocus());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.verifyCodeView.isEnabled());
        // The first tick comes at once with 60000 ms left, and (60000 + 999) / 1000 gives 60.
        assertEquals("60秒", screen.verifyCodeView.getText().toString());
        // Calls the screen's phone-login callback directly with code 33, which the screen is
        // expected to show as the daily-limit error.
        screen.loginCallback.onSms(33, "", null);
        assertEquals("该手机号验证码接收已达今日上限", error(screen));
        // Past the 60-second countdown, so onFinish restores the text and enables the view again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(screen.verifyCodeView.isEnabled());
        assertEquals("获取验证码", screen.verifyCodeView.getText().toString());
    }

    @Test
    public void codeRequestChecksPhoneAndNetwork() throws Exception {
        LoginActivity screen = open();
        screen.accountInput.setText("12345");
        // An invalid number is rejected before any request is sent.
        assertEquals("请输入正确的手机号", tap(screen, R.id.un_bind_verify_code_view));

        screen.accountInput.setText(PHONE);
        // With no active network, the tap gives an error and the captcha dialog is never created.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("无网络连接", tap(screen, R.id.un_bind_verify_code_view));
        assertNull(screen.captchaDialog);
    }

    @Test
    public void loginWithTheSmsCodeKeepsUserAndClosesScreen() throws Exception {
        LoginActivity screen = open();
        screen.protocolCheckView.performClick();
        String code = sendCode(screen);

        // Picks six digits that differ from the real code.
        screen.passwordInput.setText(code.equals("000000") ? "111111" : "000000");
        // A wrong code goes to onVerify, not to the listeners, so the screen stays open with the
        // field cleared and focused.
        assertEquals("短信验证码错误", tap(screen, R.id.tv_enter_game));
        assertEquals("", screen.passwordInput.getText().toString());
        assertTrue(screen.passwordInput.hasFocus());
        assertFalse(screen.isFinishing());

        screen.passwordInput.setText(code);
        tap(screen, R.id.tv_enter_game);
        assertTrue(screen.isFinishing());
        // Exactly one success; the wrong code produced no login event.
        assertEquals(1, results.size());
        assertEquals(results.get(0), GameSdk.getInstance().getUserInfo().userId);
    }

    @Test
    public void captchaThatFailsToLoadShowsFailImage() throws Exception {
        LoginActivity screen = open();
        screen.accountInput.setText(PHONE);
        tap(screen, R.id.un_bind_verify_code_view);
        // A real PNG from the service, used both for the reset and for the case where only the
        // code fails.
        byte[] png = SignInService.captcha().data;
        // Three kinds of failure: a nonzero code with a good image, success with no data, and
        // success with bytes that don't decode.
        Object[][] failures = {{1, png}, {0, null}, {0, new byte[] {1, 2, 3}}};
        for (Object[] failure : failures) {
            // A good captcha first sets the key, so each failure can be seen clearing it.
            screen.loginCallback.onCaptcha(0, "key", 0, png, null);
            assertEquals("key", screen.captchaKey);
            screen.loginCallback.onCaptcha((Integer) failure[0], "key", 0, (byte[]) failure[1], null);
            assertEquals("", screen.captchaKey);
            assertEquals("获取验证码失败，请稍后重试！", error(screen));
            BitmapDrawable image = (BitmapDrawable) screen.captchaDialog.imageView.getDrawable();
            // The fail image has this colour at its top-left pixel.
            assertEquals(Color.rgb(0xE5, 0x73, 0x73), image.getBitmap().getPixel(0, 0));
        }
    }

    @Test
    public void thirdPartyButtonsLogInEachPlatform() throws Exception {
        LoginActivity screen = open();
        screen.protocolCheckView.performClick();
        Set<String> users = new HashSet<>();
        for (View button : new View[] {screen.weixinLoginView, screen.qqLoginView, screen.xunleiLoginView}) {
            button.performClick();
            finishServiceCalls();
            // Each button runs a separate third-party login, whose user is read back from GameSdk.
            users.add(GameSdk.getInstance().getUserInfo().userId);
        }
        // Three platforms give three different user ids, and these are exactly the ids the
        // listener received.
        assertEquals(3, users.size());
        assertEquals(users, new HashSet<>(results));
        // Any successful login closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otherScreenRegistersAndLogsInAccounts() throws Exception {
        LoginActivity screen = open();
        screen.otherLoginView.performClick();
        // The other-login view starts LoginAndRegisterActivity; its intent is reused to build two
        // screens.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        LoginAndRegisterActivity other = Robolectric.buildActivity(LoginAndRegisterActivity.class, intent).setup().get();
        assertEquals("请输入账号和密码", tap(other, R.id.tv_login));
        other.accountInput.setText("player1");
        other.passwordInput.setText("secret");
        // The service rejects an account that was never registered.
        assertEquals("账号不存在", tap(other, R.id.tv_login));
        tap(other, R.id.tv_register);
        // Registering also logs in, and the success reaches both screens as listeners, so both
        // finish.
        assertTrue(other.isFinishing());
        assertTrue(screen.isFinishing());
        String registered = GameSdk.getInstance().getUserInfo().userId;

        // A fresh screen from the same intent; the account registered above still exists in the
        // service.
        other = Robolectric.buildActivity(LoginAndRegisterActivity.class, intent).setup().get();
        other.accountInput.setText("player1");
        other.passwordInput.setText("wrong");
        assertEquals("该账号已被注册", tap(other, R.id.tv_register));
        // Login checks the password of the existing account.
        assertEquals("密码错误", tap(other, R.id.tv_login));
        other.passwordInput.setText("secret");
        tap(other, R.id.tv_login);
        assertTrue(other.isFinishing());
        // Logging in again returns the same user id that registration gave.
        assertEquals(registered, results.get(results.size() - 1));
    }

    @Test
    public void logoutForgetsUserAndTellsListeners() {
        // A user is set directly, so logout has one to clear.
        GameSdk.getInstance().setUserInfo(new LoginUser("u1"));
        LoginManager.getInstance().logout();
        assertNull(GameSdk.getInstance().getUserInfo());
        assertEquals("logout", results.get(0));
    }
}
