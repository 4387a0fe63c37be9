package com.cyvolio.niux.mobilegame.sdk.login;

import java.util.function.Consumer;
import java.util.function.Supplier;

import signin.SignInService;
import webpay.ThreadHelper;

/**
 * Client of the sign-in service for the phone login: captcha, SMS code and code login. Each call
 * runs off the UI thread, and its result comes back on it to the listener.
 */
public class PhoneLoginHelper {

    public interface LoginListener {
        void onCaptcha(int errorCode, String errorMsg, int accountId, byte[] data, Object extend);

        void onVerify(int errorCode, String errorMsg);

        void onSms(int errorCode, String errorMsg, String token);
    }

    /** Null while no login screen listens. */
    public LoginListener listener;

    public static void call(Supplier<SignInService.Result> request, Consumer<SignInService.Result> onResult) {
        ThreadHelper.runInBackground(() -> {
            SignInService.Result result = request.get();
            ThreadHelper.runOnUiThread(() -> onResult.accept(result));
        });
    }

    /** On success the captcha key comes as errorMsg. */
    public void requestCaptcha() {
        call(SignInService::captcha, result -> {
            if (listener != null) {
                listener.onCaptcha(result.code, result.code == 0 ? result.value : result.msg, 0, result.data, null);
            }
        });
    }

    public void requestSms(String phone, String captchaKey, String captcha) {
        call(() -> SignInService.requestSms(phone, captchaKey, captcha), result -> {
            if (listener != null) {
                listener.onSms(result.code, result.msg, result.value);
            }
        });
    }

    /** A wrong code (33) goes to the listener's onVerify, every other result to onLogin. */
    public void login(String phone, String smsCode, String smsToken, Consumer<SignInService.Result> onLogin) {
        call(() -> SignInService.loginPhone(phone, smsCode, smsToken), result -> {
            if (result.code != 33) {
                onLogin.accept(result);
            } else if (listener != null) {
                listener.onVerify(result.code, result.msg);
            }
        });
    }
}
