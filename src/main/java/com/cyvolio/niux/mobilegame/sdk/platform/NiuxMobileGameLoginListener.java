/*
 * Receives LoginManager's login results, where user is null unless success is true, and its
 * logouts.
 */
package com.cyvolio.niux.mobilegame.sdk.platform;

import com.cyvolio.niux.mobilegame.sdk.vo.LoginUser;

public interface NiuxMobileGameLoginListener {

    void onUserLoginResult(boolean success, int errorCode, String errorMsg, LoginUser user);

    void onUserLogout();
}
