/*
 * Static helpers for running work on the main thread, on one lazily started handler thread, or on
 * a single-thread executor. The handlers and the executor are created on first use and then shared
 * by every caller.
 */
package webpay;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadHelper {

  public static Handler mainHandler;
  public volatile static Handler workHandler;
  public volatile static HandlerThread workThread;
  public volatile static ExecutorService executor;

  public static boolean isMainThread() {
    return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
  }

  public static void runOnUiThread(Runnable runnable) {
    runOnUiThreadDelayed(runnable, 0);
  }

  public static void runOnUiThreadDelayed(Runnable runnable, long delayMills) {
    // Only an immediate request already on the main thread runs synchronously; every other case is
    // posted, so a zero delay from a background thread still runs later on the main looper.
    if (isMainThread() && delayMills <= 0) {
      runnable.run();
    } else {
      if (delayMills <= 0) {
        getMainHandler().post(runnable);
      } else {
        getMainHandler().postDelayed(runnable, delayMills);
      }
    }
  }

  public static void postOnWorkThread(Runnable runnable) {
    postOnWorkThreadDelayed(runnable, 0);
  }

  public static void postOnWorkThreadDelayed(Runnable runnable, long delayMills) {
    if (delayMills <= 0) {
      // Both paths queue on the one work thread, so posted tasks run one at a time.
      getWorkHandler().post(runnable);
    } else {
      getWorkHandler().postDelayed(runnable, delayMills);
    }
  }

  public static void runInBackground(Runnable runnable) {
    getExecutor().execute(runnable);
  }

  public static void removeCallbacks(Runnable runnable) {
    // Cancels only pending posts on the two handlers, not tasks given to the executor, and starts
    // the work thread if it does not exist yet.
    getMainHandler().removeCallbacks(runnable);
    getWorkHandler().removeCallbacks(runnable);
  }

  public static Handler getMainHandler() {
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    return mainHandler;

  }

  public static Handler getWorkHandler() {
    if (workHandler == null) {
      synchronized (ThreadHelper.class) {
        if (workHandler == null) {
          workThread = new HandlerThread("XThread");
          workThread.start();
          workHandler = new Handler(workThread.getLooper());
        }
      }
    }
    return workHandler;
  }

  public static ExecutorService getExecutor() {
    if (executor == null) {
      synchronized (ThreadHelper.class) {
        if (executor == null) {
          executor = Executors.newSingleThreadExecutor();
        }
      }
    }
    return executor;
  }

}
