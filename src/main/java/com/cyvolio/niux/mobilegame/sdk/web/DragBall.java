/*
 * Builds a floating, draggable web view that loads a fixed page and lets that page size and reveal
 * it through two JS bridge handlers. The view starts invisible and transparent; the page calls
 * setFloat with a size in dp and showFloat to show it. Drags are tracked in onInterceptTouchEvent
 * and clamped to maxWidth × maxHeight. On release, snapToEdge animates the view to the nearer
 * side. DragParent supplies the bounds and updates them through setSize.
 */
package com.cyvolio.niux.mobilegame.sdk.web;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.smallbuer.jsbridge.core.BridgeHandler;
import com.smallbuer.jsbridge.core.CallBackFunction;
import com.cyvolio.niux.mobilegame.sdk.util.CommonUtils;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class DragBall extends X5WebView {
    public final String TAG = "DragBall";
    public final String FLOAT_URL = "https://wap-youxi.cyvolio.com/niuxfloat";
    
    /**
     * Offset from the raw touch point to the view's position at ACTION_DOWN, which keeps the view
     * under the same spot of the finger. Example: view x=100 and finger rawX=130 give −30; when
     * the finger reaches 200, x becomes 170.
     */
    public float downOffsetX;
    public float downOffsetY;
    public int maxWidth;
    public int maxHeight;

    public DragBall(Context context, int maxWidth, int maxHeight) {
        super(context, null);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        setupView();
        registerBridgeHandlers();
        loadUrl(FLOAT_URL);
    }

    private void registerBridgeHandlers() {
        // Width and height arrive in dp and are converted to px. The snap is posted so it runs
        // after layout, when getWidth reflects the new size. A malformed body or missing key fails
        // with code 100 and the exception message.
        addHandlerLocal("setFloat", new BridgeHandler() {
            @Override
            public void handler(Context context, String data, CallBackFunction function) {
                try {
                    Log.d(TAG, "setFloat: " + data);
                    JSONObject object = new JSONObject(data);
                    float width = (float) object.getDouble("width");
                    float height = (float) object.getDouble("height");
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = CommonUtils.dip2px(context, width);
                    params.height = CommonUtils.dip2px(context, height);
                    setLayoutParams(params);
                    post(() -> snapToEdge(false));
                    function.onCallBack(createSuccessResponse(null));
                } catch (JSONException e) {
                    function.onCallBack(createErrorResponse(100, e.getMessage()));
                }
            }
        });
        // The request data is only logged; the handler always succeeds.
        addHandlerLocal("showFloat", new BridgeHandler() {
            @Override
            public void handler(Context context, String data, CallBackFunction function) {
                Log.d(TAG, "showFloat: " + data);
                DragBall.this.setVisibility(VISIBLE);
                function.onCallBack(createSuccessResponse(null));
            }
        });
    }

    /**
     * Replaces the bounds and moves the ball to the right edge, vertically centered.
     */
    public void setSize(int w, int h) {
        maxWidth = w;
        maxHeight = h;
        snapToEdge(true);
    }

    /**
     * Negative positions count as 0. x goes to 0 if left of half the free width, else to the right
     * edge, and y is capped at the bottom. Example: maxWidth 1080, width 138 gives threshold 471,
     * so x=400 snaps to 0 and x=500 snaps to 942. With center true, both results are replaced by
     * right edge and vertical middle.
     */
    public void snapToEdge(boolean center) {
        float toX = Math.max(this.getX(), 0);
        float toY = Math.max(this.getY(), 0);
        if (toX < (maxWidth - getWidth()) / 2) {
            toX = 0;
        } else {
            toX = maxWidth - getWidth();
        }
        toY = Math.min(toY, maxHeight - getHeight());
        if (center) {
            toX = maxWidth - getWidth();
            toY = (maxHeight - getHeight()) / 2;
        }
        animate().x(toX).y(toY).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every branch returns the superclass result, so the web page still receives the touches
        // while the view moves alongside them.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downOffsetX = getX() - event.getRawX();
                downOffsetY = getY() - event.getRawY();
                return super.onInterceptTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snapToEdge(false);
                return super.onInterceptTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() + downOffsetX;
                float y = event.getRawY() + downOffsetY;
                // Clamps each axis to [0, max − size]. With maxHeight 1920 and height 138, y=1850
                // becomes 1782.
                if (x < 0) {
                    x = 0;
                }
                if (y < 0) {
                    y = 0;
                }
                if ((x + getWidth()) > maxWidth) {
                    x = maxWidth - getWidth();
                }
                if ((y + getHeight()) > maxHeight) {
                    y = maxHeight - getHeight();
                }
                setX(x);
                setY(y);
                return super.onInterceptTouchEvent(event);

        }
        return super.onInterceptTouchEvent(event);
    }

    public final void setupView() {
        // On Android 10 and later, after first layout, marks the whole view as excluded from
        // system edge gestures, so drags near the screen edge reach the ball.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            post(() -> setSystemGestureExclusionRects(Collections.singletonList(new Rect(0, 0, getWidth(), getHeight()))));
        }
        setVisibility(View.INVISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
