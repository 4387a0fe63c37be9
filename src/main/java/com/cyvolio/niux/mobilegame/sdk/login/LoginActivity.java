/*
 * Presents a centered, dimmed phone-number login dialog that signs in with an SMS code or hands
 * off to third-party logins through the LoginManager singleton. onCreate registers the activity as
 * both a login listener and the PhoneLoginHelper callback, and onDestroy removes both. Sending a
 * code flows sendSmsCode → LoginManager.requestSmsCode → loginCallback.onSms → onSmsCodeResult,
 * which may open a CaptchaDialog. That dialog's image comes back through onCaptcha →
 * onCaptchaLoaded, and its submission re-enters sendSmsCode. The captchaKey and smsToken fields
 * carry server tokens between these steps, and login() sends smsToken with the typed code.
 */
package com.cyvolio.niux.mobilegame.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xovs.common.base.XLLog;
import com.cyvolio.niux.mobilegame.sdk.R;
import com.cyvolio.niux.mobilegame.sdk.platform.NiuxMobileGameLoginListener;
import com.cyvolio.niux.mobilegame.sdk.ui.BaseActivity;
import com.cyvolio.niux.mobilegame.sdk.util.ToastUtils;
import com.cyvolio.niux.mobilegame.sdk.util.system.NetworkHelper;
import com.cyvolio.niux.mobilegame.sdk.vo.LoginUser;

import java.io.ByteArrayOutputStream;

import sdk.GameSdk;

public class LoginActivity extends BaseActivity implements NiuxMobileGameLoginListener {

    /**
     * Both URLs append the game id read from GameSdk once, when this class is initialized, so
     * GameSdk must already hold the id by then.
     */
    public static final String USER_AGREEMENT_URL = "https://app-youxi.cyvolio.com/policy/game-independent-user-agreement?game_id=" + GameSdk.getInstance().getGameId();
    public static final String PRIVACY_URL = "https://app-youxi.cyvolio.com/policy/game-independent-privacy?game_id=" + GameSdk.getInstance().getGameId();

    public ProtocolAgreeCheckView protocolCheckView;
    public ImageView weixinLoginView;
    public ImageView qqLoginView;
    public ImageView xunleiLoginView;
    public ImageView otherLoginView;
    public TextView enterGameView;
    public TextView errorView;
    public EditText accountInput;
    public EditText passwordInput;
    public VerifyCodeSendView verifyCodeView;
    /**
     * Token of the most recently loaded captcha image, sent with each requestSmsCode;
     * onCaptchaFailed resets it to "".
     */
    public String captchaKey = "";
    /**
     * Token from the last successful SMS request, passed to login; it stays "" until a request
     * returns code 0.
     */
    public String smsToken = "";
    public CaptchaDialog captchaDialog;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for a non-Activity context, because Android requires it
     * when starting an activity from outside an activity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Each relay method only forwards to the matching instance method on the given activity; the
     * callbacks and click listeners go through these rather than calling the instance methods
     * directly.
     */
    public static void relayCaptchaResult(LoginActivity activity, int errorCode, byte[] data, String captchatoken) {
        activity.onCaptchaLoaded(errorCode, data, captchatoken);
    }

    public static void relaySmsResult(LoginActivity activity, int errorCode, String errorMsg, String token) {
        activity.onSmsCodeResult(errorCode, errorMsg, token);
    }

    public static void relayVerifyResult(LoginActivity activity, int errorCode, String errorMsg) {
        activity.onVerifyError(errorCode, errorMsg);
    }

    public static void relayError(LoginActivity activity, String error) {
        activity.showError(error);
    }

    public static void relayLogin(LoginActivity activity) {
        activity.login();
    }

    public static void relaySendCode(LoginActivity activity, String captcha) {
        activity.sendSmsCode(captcha);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shapes the window as a full-width, content-height dialog centered on screen, with the
        // content behind it dimmed to 40%.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().dimAmount = 0.4f;
        LoginManager.getInstance().addLoginListener(this);
        LoginManager.getInstance().setLoginCallback(loginCallback);
        // Touches outside the window do not close it, so the dialog leaves only by login success
        // or finish.
        setFinishOnTouchOutside(false);
    }

    @Override
    public void initUi() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null hides and clears any earlier error before each click is handled.
                relayError(LoginActivity.this, null);
                int viewId = v.getId();
                if (viewId == R.id.third_login_weixin) {
                    LoginManager.getInstance().loginWeixin();
                } else if (viewId == R.id.third_login_qq) {
                    LoginManager.getInstance().loginQq();
                } else if (viewId == R.id.third_login_xunlei) {
                    LoginManager.getInstance().loginXunlei();
                } else if (viewId == R.id.third_login_other) {
                    LoginAndRegisterActivity.start(LoginActivity.this);
                } else if (viewId == R.id.tv_enter_game) {
                    relayLogin(LoginActivity.this);
                }
            }
        };

        weixinLoginView = (ImageView) xlFindViewById("third_login_weixin");
        qqLoginView = (ImageView) xlFindViewById("third_login_qq");
        xunleiLoginView = (ImageView) xlFindViewById("third_login_xunlei");
        otherLoginView = (ImageView) xlFindViewById("third_login_other");
        enterGameView = (TextView) xlFindViewById("tv_enter_game");
        protocolCheckView = (ProtocolAgreeCheckView) xlFindViewById("tv_protocol_check");
        errorView = (TextView) xlFindViewById("tv_error");

        otherLoginView.setOnClickListener(listener);
        // The WeChat, QQ, Xunlei and enter-game views get the listener through protocolCheckView,
        // while the other-login view gets it directly.
        protocolCheckView.bindClickListener(weixinLoginView, listener);
        protocolCheckView.bindClickListener(qqLoginView, listener);
        protocolCheckView.bindClickListener(xunleiLoginView, listener);
        protocolCheckView.bindClickListener(enterGameView, listener);

        accountInput = (EditText) xlFindViewById("et_login_account");
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        passwordInput = (EditText) xlFindViewById("et_password");
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This view is looked up by resource id, unlike the name-based lookups above; its click
        // sends a code with an empty captcha answer.
        verifyCodeView = findViewById(R.id.un_bind_verify_code_view);
        verifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relaySendCode(LoginActivity.this, "");
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "activity_login_phone";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeLoginListener(this);
        LoginManager.getInstance().setLoginCallback(null);
    }

    @Override
    public void onUserLoginResult(boolean success, int errorCode, String errorMsg, LoginUser user) {
        // Success closes the dialog; failure shows the manager's message in errorView.
        if (success) {
            finish();
        } else {
            showError(errorMsg);
        }
    }

    @Override
    public void onUserLogout() {
    }

    /**
     * Checks run in order: both fields non-empty, account passes isValidPhone, network available.
     * The first failing check shows its message and stops. The password field holds the SMS code,
     * and smsToken may still be "" if no code was requested.
     */
    public final void login() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (account.isEmpty() || password.isEmpty()) {
            showError("请输入账号和验证码");
            return;
        }

        if (!LoginManager.isValidPhone(account)) {
            showError("请输入正确的手机号");
            return;
        }

        if (!NetworkHelper.isNetworkAvailable(LoginActivity.this)) {
            showError("无网络连接");
            return;
        }

        // 关闭键盘
        hideKeyboard();
        LoginManager.getInstance().login(account, password, smsToken);
    }


    /**
     * Bridges PhoneLoginHelper results to the relay methods. For onCaptcha, errorMsg is forwarded
     * as the captcha token, and accountId and extend are not used.
     */
    public PhoneLoginHelper.LoginListener loginCallback = new PhoneLoginHelper.LoginListener() {
        @Override
        public void onCaptcha(int errorCode, String errorMsg, int accountId, byte[] data, Object extend) {
            relayCaptchaResult(LoginActivity.this, errorCode, data, errorMsg);
        }

        @Override
        public void onVerify(int errorCode, String errorMsg) {
            relayVerifyResult(LoginActivity.this, errorCode, errorMsg);
        }

        @Override
        public void onSms(int errorCode, String errorMsg, String token) {
            relaySmsResult(LoginActivity.this, errorCode, errorMsg, token);
        }

    };

    /**
     * Null hides and empties errorView. Any non-null text, even "", makes it visible, and focus
     * moves to the account field when that field is empty.
     */
    public final void showError(@Nullable String error) {
        if (error == null) {
            errorView.setVisibility(View.GONE);
            errorView.setText(null);
            return;
        }
        if (TextUtils.isEmpty(accountInput.getText())) {
            accountInput.requestFocus();
        }
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(error);
    }


    /**
     * Unlike login, the network is checked before the phone number. captchaKey goes with the
     * captcha answer, and "" means no answer was typed. The error line is cleared as soon as the
     * request is issued, before any result arrives.
     */
    public final void sendSmsCode(String captcha) {
        String account = accountInput.getText().toString().trim();
        if (!NetworkHelper.isNetworkAvailable(this)) {
            showError("无网络连接");
            return;
        }
        if (!LoginManager.isValidPhone(account)) {
            showError("请输入正确的手机号");
            return;
        }
        LoginManager.getInstance().requestSmsCode(account, captchaKey, captcha);
        showError(null);
    }

    /**
     * A non-zero code, null data, or bytes BitmapFactory cannot decode all lead to
     * onCaptchaFailed. On success the image goes to the dialog if one is open, and the token is
     * stored either way.
     */
    public final void onCaptchaLoaded(int errorCode, byte[] data, String captchatoken) {
        if (errorCode != 0) {
            onCaptchaFailed();
            return;
        }
        if (data == null) {
            onCaptchaFailed();
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            onCaptchaFailed();
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        if (captchaDialog != null) {
            captchaDialog.setCaptchaImage(bitmap);
        }
        // Stored here so the next sendSmsCode pairs the typed answer with this image's token.
        captchaKey = captchatoken;
    }

    /**
     * Marks the dialog image as failed and clears captchaKey, so a token from an earlier image is
     * not sent with the next answer.
     */
    public final void onCaptchaFailed() {
        if (captchaDialog != null) {
            captchaDialog.setImageResource(R.drawable.bg_validcode_fail);
        }
        showError("获取验证码失败，请稍后重试！");
        captchaKey = "";
    }


    /**
     * Code 0 stores the token, clears and focuses the code field, starts the resend countdown,
     * closes any captcha dialog and shows a toast. Unlisted codes close the dialog and show the
     * server message.
     */
    public final void onSmsCodeResult(int errorCode, String errorMsg, String token) {
        switch (errorCode) {
            case 0:
                smsToken = token;
                passwordInput.setText("");
                passwordInput.requestFocus();
                verifyCodeView.startCountDown();
                dismissCaptchaDialog();
                ToastUtils.shortToast(LoginActivity.this, "验证码已发送");
                break;
            // With a dialog open, the message appears inside it and a new captcha is fetched;
            // without one, only a fixed error line is shown.
            case 33: {
                // 验证码错误
                if (captchaDialog != null) {
                    captchaDialog.setMessage("验证码输入错误");
                    LoginManager.getInstance().refreshCaptcha();
                } else {
                    showError("该手机号验证码接收已达今日上限");
                }
                break;
            }
            case 6:
                // 需要再次验证
                showCaptchaDialog();
                LoginManager.getInstance().refreshCaptcha();
                break;
            default:
                dismissCaptchaDialog();
                showError(errorMsg);
                break;
        }
    }


    /**
     * Code 0 does nothing and code 34 is only logged; every other code shows errorMsg. Code 33
     * also passes through the default branch, so its message is shown before the block below runs.
     */
    public final void onVerifyError(int errorCode, String errorMsg) {
        switch (errorCode) {
            case 0:
                break;
            case 34:
                XLLog.d("LoginActivity", " verify code ERR_REGED_MSG");
                break;
            default:
                showError(errorMsg);
                break;
        }
        // For code 33 the code field is cleared and focused, and the keyboard is forced open for
        // re-entry.
        if (errorCode == 33) {
            passwordInput.setText("");
            passwordInput.requestFocus();
            showKeyboard(passwordInput);
        }
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard for both fields' window tokens, so it closes whichever field had
        // focus.
        imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
    }

    public final void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Any showing dialog is dismissed before being replaced, so at most one is on screen. Refresh
     * fetches a new image, and submit re-enters sendSmsCode with the typed answer.
     */
    public final void showCaptchaDialog() {
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }
        captchaDialog = new CaptchaDialog(this);
        captchaDialog.setListener(new CaptchaDialog.CaptchaListener() {
            @Override
            public void onRefresh() {
                LoginManager.getInstance().refreshCaptcha();
            }

            @Override
            public void onSubmit(String code) {
                relaySendCode(LoginActivity.this, code);
            }
        });
        captchaDialog.show();
    }

    public final void dismissCaptchaDialog() {
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            // Nulling the field makes later results take their no-dialog paths, such as the else
            // branch for code 33 and skipping the image update in onCaptchaLoaded.
            captchaDialog = null;
        }
    }
}
