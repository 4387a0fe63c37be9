/*
 * Routes every login method to the sign-in service and funnels the results through onLoginResult,
 * which stores the user in GameSdk and notifies the listeners. Phone login goes through the shared
 * PhoneLoginHelper, whose callback receives the captcha, SMS and wrong-code events. Account,
 * register and third-party logins call the service through PhoneLoginHelper.call, so their results
 * also arrive on the UI thread.
 */
package com.cyvolio.niux.mobilegame.sdk.login;

import com.cyvolio.niux.mobilegame.sdk.platform.NiuxMobileGameLoginListener;
import com.cyvolio.niux.mobilegame.sdk.vo.LoginUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.GameSdk;
import signin.SignInService;

/**
 * Logs in through the sign-in service, keeps the user in GameSdk and tells every listener of
 * each login and logout.
 */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    /**
     * Copy-on-write, so listeners may be added or removed while a notification loop runs; a
     * listener added twice is notified twice.
     */
    public final List<NiuxMobileGameLoginListener> listeners = new CopyOnWriteArrayList<>();
    public final PhoneLoginHelper phoneLoginHelper = new PhoneLoginHelper();

    public static LoginManager getInstance() {
        return instance;
    }

    /** 11 digits, the first 1. */
    public static boolean isValidPhone(String phone) {
        // The whole string must match: "13800138000" passes, while "12345" and "+8613800138000"
        // fail.
        return phone.matches("1\\d{10}");
    }

    public void addLoginListener(NiuxMobileGameLoginListener listener) {
        listeners.add(listener);
    }

    public void removeLoginListener(NiuxMobileGameLoginListener listener) {
        listeners.remove(listener);
    }

    public void setLoginCallback(PhoneLoginHelper.LoginListener callback) {
        // Only one callback is held: setting another replaces it, and null silences the
        // phone-login events.
        phoneLoginHelper.listener = callback;
    }

    public void requestSmsCode(String phone, String captchaKey, String captcha) {
        phoneLoginHelper.requestSms(phone, captchaKey, captcha);
    }

    public void refreshCaptcha() {
        phoneLoginHelper.requestCaptcha();
    }

    public void login(String phone, String smsCode, String smsToken) {
        // The wrong-code result goes to the callback's onVerify instead of here, so it never
        // reaches the listeners.
        phoneLoginHelper.login(phone, smsCode, smsToken, this::onLoginResult);
    }

    public void loginWeixin() {
        loginThirdParty("weixin");
    }

    public void loginQq() {
        loginThirdParty("qq");
    }

    public void loginXunlei() {
        loginThirdParty("xunlei");
    }

    private void loginThirdParty(String platform) {
        PhoneLoginHelper.call(() -> SignInService.loginThirdParty(platform), this::onLoginResult);
    }

    public void loginAccount(String account, String password) {
        PhoneLoginHelper.call(() -> SignInService.loginAccount(account, password), this::onLoginResult);
    }

    public void register(String account, String password) {
        PhoneLoginHelper.call(() -> SignInService.register(account, password), this::onLoginResult);
    }

    public void logout() {
        // Cleared before notifying, so a listener that reads GameSdk sees no user.
        GameSdk.getInstance().setUserInfo(null);
        for (NiuxMobileGameLoginListener listener : listeners) {
            listener.onUserLogout();
        }
    }

    private void onLoginResult(SignInService.Result result) {
        LoginUser user = null;
        if (result.code == 0) {
            user = new LoginUser(result.value);
            // Stored before the listeners run, so they can read it from GameSdk; a failed login
            // leaves any earlier user in place.
            GameSdk.getInstance().setUserInfo(user);
        }
        for (NiuxMobileGameLoginListener listener : listeners) {
            // success is true exactly when code is 0; on failure, user is null and msg carries the
            // service's text.
            listener.onUserLoginResult(user != null, result.code, result.msg, user);
        }
    }
}
