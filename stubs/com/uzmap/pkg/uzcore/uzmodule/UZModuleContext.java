/*
 * Stand-in for the hybrid-app engine's script call: the call's JSON options, and the script's
 * callback, which is gone after a call with delete true.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class UZModuleContext {
    /** The script's callback; err is null for success. */
    public interface Callback {
        void call(JSONObject ret, JSONObject err);
    }

    private final UZWebView webView;
    private final JSONObject options;
    private Callback callback;

    public UZModuleContext(UZWebView webView, JSONObject options, Callback callback) {
        this.webView = webView;
        this.options = options;
        this.callback = callback;
    }

    public String optString(String name) {
        return options.isNull(name) ? null : options.optString(name);
    }

    public String optString(String name, String def) {
        return options.isNull(name) ? def : options.optString(name);
    }

    public int optInt(String name) {
        return options.optInt(name);
    }

    public int optInt(String name, int def) {
        return options.optInt(name, def);
    }

    public boolean optBoolean(String name, boolean def) {
        return options.optBoolean(name, def);
    }

    public JSONArray optJSONArray(String name) {
        return options.optJSONArray(name);
    }

    public void success(JSONObject ret, boolean delete) {
        error(ret, null, delete);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        if (callback != null) {
            callback.call(ret, err);
        }
        if (delete) {
            callback = null;
        }
    }

    /** widget://x: the file in the widget folder; fs://x: in the app's files folder; else as given. */
    public String makeRealPath(String path) {
        if (path == null || path.isEmpty()) return null;
        if (path.startsWith("widget://")) return new File(webView.getWidget(), path.substring(9)).getPath();
        if (path.startsWith("fs://")) return new File(webView.getActivity().getFilesDir(), path.substring(5)).getPath();
        return path;
    }
}
