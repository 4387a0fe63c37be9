package sdk;

import com.cyvolio.niux.mobilegame.sdk.platform.NiuxMobileGameCallback;
import com.cyvolio.niux.mobilegame.sdk.vo.GameInfo;
import com.cyvolio.niux.mobilegame.sdk.vo.LoginUser;

/**
 * The SDK's set-up. The game calls init once, before it opens any SDK screen; the user is the one
 * of the current login, null before a login and after a logout.
 */
public class GameSdk {

  private static final GameSdk instance = new GameSdk();

  private String gameId;
  private GameInfo gameInfo;
  private NiuxMobileGameCallback callback;
  private LoginUser userInfo;

  public static GameSdk getInstance() {
    return instance;
  }

  public void init(String gameId, GameInfo gameInfo, NiuxMobileGameCallback callback) {
    this.gameId = gameId;
    this.gameInfo = gameInfo;
    this.callback = callback;
  }

  public String getGameId() {
    return gameId;
  }

  public GameInfo getGameInfo() {
    return gameInfo;
  }

  public NiuxMobileGameCallback getCallback() {
    return callback;
  }

  public LoginUser getUserInfo() {
    return userInfo;
  }

  public void setUserInfo(LoginUser userInfo) {
    this.userInfo = userInfo;
  }
}
