package com.cyvolio.niux.mobilegame.sdk.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The 获取验证码 text button. After a code is sent it stays disabled for 60 seconds and shows
 * the seconds left.
 */
public class VerifyCodeSendView extends TextView {

    public VerifyCodeSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        final CharSequence text = getText();
        setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                setText(text);
                setEnabled(true);
            }
        }.start();
    }
}
