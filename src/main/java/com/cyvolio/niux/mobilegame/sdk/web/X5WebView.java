package com.cyvolio.niux.mobilegame.sdk.web;

import android.content.Context;
import android.util.AttributeSet;

import com.smallbuer.jsbridge.core.BridgeHandler;
import com.smallbuer.jsbridge.core.CallBackFunction;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import webpay.BaseJsBridge;
import webpay.ThreadHelper;

/**
 * Web view with the JS bridge. The page calls a local handler with
 * NiuxJsBridge.sendMessage(msg, handlerName, callbackId) and gets the response through
 * niuxBridge.onResponse(callbackId, response); the app calls the page's handlers through
 * niuxBridge.receive(name, data). Responses are JSON: {"code":0,"data":..} or {"code":N,"msg":".."}.
 */
public class X5WebView extends WebView {

    public final Map<String, BridgeHandler> handlers = new HashMap<>();

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        BaseJsBridge bridge = new BaseJsBridge() {
            @Override
            public String getBridgeName() {
                return "NiuxJsBridge";
            }

            @Override
            public void dispatchMessage(String msg, String handlerName, String callbackId) {
                // The page calls from its own thread; handlers run on the UI thread.
                ThreadHelper.runOnUiThread(() -> {
                    CallBackFunction function = response -> {
                        if (callbackId != null) {
                            evaluateJavascript("niuxBridge.onResponse(" + JSONObject.quote(callbackId) + ","
                                    + JSONObject.quote(response) + ")", null);
                        }
                    };
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) {
                        function.onCallBack(createErrorResponse(404, "no handler: " + handlerName));
                    } else {
                        handler.handler(getContext(), msg, function);
                    }
                });
            }
        };
        addJavascriptInterface(bridge, bridge.getBridgeName());
    }

    public void addHandlerLocal(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * Calls a handler of the page; its return value goes to the function, if there is one.
     */
    public void callHandler(String name, String data, CallBackFunction function) {
        evaluateJavascript("niuxBridge.receive(" + JSONObject.quote(name) + "," + JSONObject.quote(data) + ")",
                function == null ? null : function::onCallBack);
    }

    public String createResponse(Object data) {
        return response(0, "data", data);
    }

    public String createSuccessResponse(Object data) {
        return createResponse(data);
    }

    public String createErrorResponse(int code, String msg) {
        return response(code, "msg", msg);
    }

    private static String response(int code, String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put(key, value);
        return new JSONObject(map).toString();
    }
}
