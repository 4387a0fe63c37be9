/*
 * Lets a user sign in with an account and password, or register one, with both requests sent
 * through LoginManager. BaseActivity inflates the layout by name and then calls initUi, which
 * wires both buttons to one handler. Results come back through onUserLoginResult, which either
 * closes the screen or writes the error line.
 */
package com.cyvolio.niux.mobilegame.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.niux.mobilegame.sdk.R;
import com.cyvolio.niux.mobilegame.sdk.platform.NiuxMobileGameLoginListener;
import com.cyvolio.niux.mobilegame.sdk.ui.BaseActivity;
import com.cyvolio.niux.mobilegame.sdk.vo.LoginUser;

/**
 * Account and password login, and registering a new account. It listens to LoginManager while it
 * exists, and finishes once a login succeeds.
 */
public class LoginAndRegisterActivity extends BaseActivity implements NiuxMobileGameLoginListener {

    public EditText accountInput;
    public EditText passwordInput;
    public TextView errorView;

    public static void start(Context context) {
        // Starting from a context that is not an Activity, such as the Application, needs
        // FLAG_ACTIVITY_NEW_TASK; when started from an Activity, no flag is added.
        context.startActivity(new Intent(context, LoginAndRegisterActivity.class)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so results reach this screen only while it
        // exists. The manager notifies every listener, so a successful login started from another
        // screen also closes this one.
        LoginManager.getInstance().addLoginListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeLoginListener(this);
    }

    @Override
    public String getLayoutId() {
        return "activity_login_register";
    }

    @Override
    public void initUi() {
        accountInput = (EditText) xlFindViewById("et_account");
        passwordInput = (EditText) xlFindViewById("et_password");
        errorView = (TextView) xlFindViewById("tv_error");
        View.OnClickListener listener = v -> {
            String account = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            // Both buttons share this check, so neither request is sent while either field is
            // empty after trimming.
            if (account.isEmpty() || password.isEmpty()) {
                showError("请输入账号和密码");
            } else if (v.getId() == R.id.tv_register) {
                LoginManager.getInstance().register(account, password);
            } else {
                LoginManager.getInstance().loginAccount(account, password);
            }
        };
        xlFindViewById("tv_login").setOnClickListener(listener);
        xlFindViewById("tv_register").setOnClickListener(listener);
    }

    @Override
    public void onUserLoginResult(boolean success, int errorCode, String errorMsg, LoginUser user) {
        if (success) {
            finish();
        } else {
            showError(errorMsg);
        }
    }

    @Override
    public void onUserLogout() {
    }

    public void showError(String error) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(error);
    }
}
