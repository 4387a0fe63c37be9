// Stand-in for the sign-in service (a server, not rebuilt here): it answers captcha, SMS-code,
// third-party and account logins from its own memory, and "sends" an SMS code by writing it to
// android.util.Log, as an SMS reaches its user.
package signin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignInService {

  public static final String TAG = "SignInService";

  /** Captcha answers by key; each key is checked once. */
  public static final Map<String, String> captchas = new ConcurrentHashMap<>();
  /** Phone and code by SMS token. */
  public static final Map<String, String> smsTokens = new ConcurrentHashMap<>();
  /** Password and user id by account name. */
  public static final Map<String, String[]> accounts = new ConcurrentHashMap<>();
  public static final Random random = new SecureRandom();

  public static class Result {
    public final int code;
    public final String msg;
    /** The captcha key, SMS token or user id. */
    public final String value;
    public final byte[] data;

    public Result(int code, String msg, String value, byte[] data) {
      this.code = code;
      this.msg = msg;
      this.value = value;
      this.data = data;
    }
  }

  /** A new key and a PNG that shows its 4-digit answer. */
  public static Result captcha() {
    String key = UUID.randomUUID().toString();
    String answer = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
    Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.WHITE);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setTextSize(28);
    canvas.drawText(answer, 14, 30, paint);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
    captchas.put(key, answer);
    return new Result(0, "", key, png.toByteArray());
  }

  /** 6 without a captcha answer, 33 for a wrong key or answer, else 0 with a token. */
  public static Result requestSms(String phone, String captchaKey, String captcha) {
    if (captcha.isEmpty()) {
      return new Result(6, "请输入图形验证码", null, null);
    }
    if (!captcha.equals(captchas.remove(captchaKey))) {
      return new Result(33, "图形验证码错误", null, null);
    }
    String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
    String token = UUID.randomUUID().toString();
    smsTokens.put(token, phone + ":" + code);
    Log.i(TAG, "短信验证码 " + phone + " " + code);
    return new Result(0, "", token, null);
  }

  public static Result loginPhone(String phone, String smsCode, String smsToken) {
    if (!(phone + ":" + smsCode).equals(smsTokens.get(smsToken))) {
      return new Result(33, "短信验证码错误", null, null);
    }
    smsTokens.remove(smsToken);
    return user("phone:" + phone);
  }

  public static Result loginThirdParty(String platform) {
    return user(platform);
  }

  public static Result register(String account, String password) {
    if (accounts.putIfAbsent(account, new String[] {password, UUID.randomUUID().toString()}) != null) {
      return new Result(3, "该账号已被注册", null, null);
    }
    return loginAccount(account, password);
  }

  public static Result loginAccount(String account, String password) {
    String[] saved = accounts.get(account);
    if (saved == null) {
      return new Result(1, "账号不存在", null, null);
    }
    if (!saved[0].equals(password)) {
      return new Result(2, "密码错误", null, null);
    }
    return new Result(0, "", saved[1], null);
  }

  /** The same user id every time for the same name. */
  private static Result user(String name) {
    return new Result(0, "", UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString(), null);
  }
}
