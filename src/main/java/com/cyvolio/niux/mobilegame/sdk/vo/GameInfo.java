/*
 * Holds the game name and coopId that a game hands to GameSdk.init.
 */
package com.cyvolio.niux.mobilegame.sdk.vo;

public class GameInfo {

    public String gameName;
    public String coopId;

    public GameInfo(String gameName, String coopId) {
        this.gameName = gameName;
        this.coopId = coopId;
    }
}
