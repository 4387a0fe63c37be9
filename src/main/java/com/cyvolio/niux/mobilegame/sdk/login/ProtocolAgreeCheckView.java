/*
 * Turns the check box into the gate for the login actions: screens pass each action view to
 * bindClickListener, which runs the real listener only while the box is checked. The label is
 * built once in the constructor from a plain prefix followed by two link spans.
 */
package com.cyvolio.niux.mobilegame.sdk.login;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.cyvolio.niux.mobilegame.sdk.util.ToastUtils;

import webpay.WebDialog;

/**
 * 我已阅读并同意《用户协议》《隐私政策》 with a check box. The two names open their pages; the
 * bound views act only while it is checked.
 */
public class ProtocolAgreeCheckView extends CheckBox {

    public ProtocolAgreeCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SpannableStringBuilder text = new SpannableStringBuilder("我已阅读并同意");
        appendLink(text, "《用户协议》", LoginActivity.USER_AGREEMENT_URL);
        appendLink(text, "《隐私政策》", LoginActivity.PRIVACY_URL);
        setText(text);
        // Without LinkMovementMethod, the spans would not receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void appendLink(SpannableStringBuilder text, String name, final String url) {
        // Each span keeps its own url, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended next to it
        // out of the link.
        text.append(name, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebDialog dialog = new WebDialog(getContext());
                dialog.loadUrl(url);
                dialog.show();
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void bindClickListener(View view, final View.OnClickListener listener) {
        // Replaces any click listener already set on the view.
        view.setOnClickListener(v -> {
            if (isChecked()) {
                listener.onClick(v);
            } else {
                ToastUtils.shortToast(getContext(), "请先阅读并同意《用户协议》《隐私政策》");
            }
        });
    }
}
