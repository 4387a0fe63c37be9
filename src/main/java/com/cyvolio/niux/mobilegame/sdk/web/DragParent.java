/*
 * Hosts a single DragBall in a transparent frame, starting at 46dp square at the right middle, and
 * keeps the ball's drag bounds in step with screen orientation. The two sizes are screen
 * dimensions in either order. On rotation the larger becomes the width in landscape and the height
 * in portrait. The result is applied to this frame's layout params and passed to ball.setSize.
 */
package com.cyvolio.niux.mobilegame.sdk.web;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.cyvolio.niux.mobilegame.sdk.util.CommonUtils;

public class DragParent extends FrameLayout {

    public final int firstSize;
    public final int secondSize;
    public final DragBall ball;

    public DragParent(@NonNull Context context, int firstSize, int secondSize) {
        super(context);
        this.firstSize = firstSize;
        this.secondSize = secondSize;
        // The ball's first bounds use firstSize as width and secondSize as height, so callers must
        // pass them in the current orientation's order.
        ball = new DragBall(context, firstSize, secondSize);
        LayoutParams params = new LayoutParams(CommonUtils.dip2px(context, 46), CommonUtils.dip2px(context, 46));
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addView(ball, params);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values leave both at 0. Example: sizes 1080 and 2340 give 2340×1080 in
        // landscape and 1080×2340 in portrait.
        int w = 0, h = 0;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            w = Math.max(firstSize, secondSize);
            h = Math.min(firstSize, secondSize);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            w = Math.min(firstSize, secondSize);
            h = Math.max(firstSize, secondSize);
        }
        LayoutParams params = (LayoutParams) getLayoutParams();
        if (params != null) {
            params.width = w;
            params.height = h;
            setLayoutParams(params);
        }
        post(this::requestLayout);
        ball.setSize(w, h);
    }
}
