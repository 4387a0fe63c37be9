/*
 * Declares callbacks for page start and finish, progress, load errors, URL changes and scrolling,
 * plus several groups of int constants; it holds no behaviour.
 */
package webpay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

public interface WebViewCallbacks {
    
    void onPageStarted(WebView webView, Bitmap favicon);
    
    void onPageFinished(WebView webView);
    
    String getPageUrl();
    
    WebView getWebView();
    
    ViewGroup getContainer();
    
    void onProgressChanged(WebView webView, int newProgress);
    
    void onSaveState(WebView webView, int mode, Bundle outState);
    
    void onReceivedCode(WebView webView, int errorCode);
    
    boolean handleLoadError(WebView webView, int errorCode, String description,
                            String failingUrl, String failingUrlMessage);
    
    void onFaviconPageStarted(WebView webView, String url, Bitmap favicon);
    
    void onUrlLoading(WebView webView, String url);
    
    void onProgressUpdate(WebView webView, int progress);
    
    void onScrollChanged(WebView webView, int x, int y);
    
    void onPageUrlChanged(WebView webView, String oldUrl);
    
    /**
     * TYPE_ONE_1 and TYPE_ONE below both equal 1, as do FLAG_BIT_ONE, FLAG_MODE_ONE and KIND_ONE,
     * so a value alone cannot tell which group it came from.
     */
    public static final int TYPE_ZERO_1 = 0;
    public static final int TYPE_ONE_1 = 1;
    
    /**
     * Each value is a single power of two, so they combine with OR and test with AND; TYPE_TWO |
     * TYPE_256 is 258.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_SIXTEEN = 16;
    public static final int TYPE_THIRTYTWO = 32;
    public static final int TYPE_256 = 256;
    public static final int TYPE_512 = 512;
    public static final int TYPE_4096 = 4096;
    public static final int TYPE_8192 = 8192;
    public static final int TYPE_16384 = 16384;
    public static final int TYPE_32768 = 32768;
    
    public static final int FLAG_BIT_ONE = 1;
    public static final int FLAG_BIT_TWO = 2;
    public static final int FLAG_MODE_ONE = 1;
    public static final int FLAG_MODE_TWO = 2;
    public static final int FLAG_MODE_FOUR = 4;
    public static final int FLAG_MODE_EIGHT = 8;
    public static final int FLAG_MODE_SIXTEEN = 16;
    /**
     * The masks cover bits 0 to 3, 4 to 7 and 8 to 11; for 258, the middle mask gives 256 and the
     * low mask gives 2.
     */
    public static final int MASK_LOW_NIBBLE = 0b00001111;
    public static final int MASK_HIGH_NIBBLE = 0b11110000;
    public static final int MASK_MIDDLE_NIBBLE = 0b111100000000;
    /**
     * KIND_NONE is 0, so it cannot be detected with an AND test and must be compared with equals.
     */
    public static final int KIND_NONE = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_FOUR = 4;
    public static final int KIND_EIGHT = 8;
    
}
