/*
 * Drives a floating ball through page calls, drags and a screen turn under Robolectric, idling the
 * main looper before each position is read so that posted layout and moves have run.
 */
package com.cyvolio.niux.mobilegame.sdk.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static webpay.TestPage.call;
import static webpay.TestPage.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DragParentTest {

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Hands an event with zero down and event times straight to the ball's intercept method, not
     * through the parent's dispatch.
     */
    private static void touch(DragBall ball, int action, float x, float y) {
        ball.onInterceptTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void ballShowsResizesDragsAndSnapsToEdges() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragParent parent = new DragParent(activity, 320, 470);
        activity.addContentView(parent, new ViewGroup.LayoutParams(320, 470));
        settle();
        DragBall ball = parent.ball;
        assertEquals(ball.FLOAT_URL, page(ball).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, ball.getVisibility());

        call(ball, "showFloat", "");
        assertEquals(View.VISIBLE, ball.getVisibility());
        // Width alone is refused with code 100; with both sizes the code is 0, and after layout
        // the 60-pixel ball lands at x 260, which is 320 minus 60.
        assertEquals(100, call(ball, "setFloat", "{\"width\":60}").getInt("code"));
        assertEquals(0, call(ball, "setFloat", "{\"width\":60,\"height\":60}").getInt("code"));
        settle();
        assertEquals(60, ball.getWidth());
        assertEquals(260, ball.getX(), 0.5);

        // Dragged left and far below the bottom: kept inside, then snapped to the left edge.
        touch(ball, MotionEvent.ACTION_DOWN, 280, ball.getY());
        touch(ball, MotionEvent.ACTION_MOVE, 40, 900);
        // Down at 280 over a ball at 260 grips it 20 pixels in, so a move to 40 gives x 20, while
        // y 900 is held to 410, which is 470 minus 60.
        assertEquals(20, ball.getX(), 0.5);
        assertEquals(410, ball.getY(), 0.5);
        touch(ball, MotionEvent.ACTION_UP, 40, 900);
        settle();
        // After release and idling, the ball rests on the left edge.
        assertEquals(0, ball.getX(), 0.5);

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        parent.dispatchConfigurationChanged(landscape);
        settle();
        assertEquals(470, parent.getWidth());
        // In landscape the parent is 470 wide and the ball lies at x 410, which is 470 minus 60.
        assertEquals(410, ball.getX(), 0.5);
        assertEquals(130, ball.getY(), 0.5);
    }
}
