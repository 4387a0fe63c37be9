/*
 * Shows a captcha image and an answer field in a dialog and passes the two user actions to a
 * single listener. Tapping the image asks for a fresh captcha, and the submit button hands over
 * the typed answer. The owner sets the listener, then fills the image from a bitmap or a resource
 * id and writes status text into the message line.
 */
package com.cyvolio.niux.mobilegame.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.niux.mobilegame.sdk.R;

/**
 * Captcha image (a tap asks for a new one), the answer field, its submit button and a message line.
 */
public class CaptchaDialog extends Dialog {

    public interface CaptchaListener {
        void onRefresh();

        void onSubmit(String code);
    }

    public final ImageView imageView;
    public final EditText input;
    public final TextView messageView;
    public CaptchaListener listener;

    public CaptchaDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_captcha);
        imageView = findViewById(R.id.iv_captcha);
        input = findViewById(R.id.et_captcha);
        messageView = findViewById(R.id.tv_captcha_message);
        // Both handlers read the listener field when tapped, so setListener must run before the
        // dialog can be tapped.
        imageView.setOnClickListener(v -> listener.onRefresh());
        // The answer is trimmed, so " ab " is submitted as "ab".
        findViewById(R.id.tv_captcha_submit).setOnClickListener(v -> listener.onSubmit(input.getText().toString().trim()));
    }

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public void setCaptchaImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
