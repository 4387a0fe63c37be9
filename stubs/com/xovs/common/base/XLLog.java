// Stand-in for the maker's logging library (no registry serves it): hands on to android.util.Log.
package com.xovs.common.base;

import android.util.Log;

public class XLLog {

  public static void d(String tag, String msg) {
    Log.d(tag, msg);
  }
}
