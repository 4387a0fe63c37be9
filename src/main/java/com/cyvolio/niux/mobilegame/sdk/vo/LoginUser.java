/*
 * The signed-in user, which LoginManager builds from the service's result value.
 */
package com.cyvolio.niux.mobilegame.sdk.vo;

public class LoginUser {

    public String userId;

    public LoginUser(String userId) {
        this.userId = userId;
    }
}
