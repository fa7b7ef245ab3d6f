/*
 * Stand-in for the Mixpanel Android SDK (analytics server, not served here): logs each event
 * with android.util.Log (tag "MixpanelAPI") instead of sending it. Written from the app's calls.
 */
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MixpanelAPI {

    private static final String TAG = "MixpanelAPI";
    private static final Map<String, MixpanelAPI> INSTANCES = new HashMap<>();

    private final String token;
    private volatile boolean loggingEnabled;
    private volatile String distinctId;

    private MixpanelAPI(String token) {
        this.token = token;
    }

    /** One instance per token; the context is not needed since nothing is stored or sent. */
    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI instance = INSTANCES.get(token);
        if (instance == null) {
            instance = new MixpanelAPI(token);
            INSTANCES.put(token, instance);
        }
        return instance;
    }

    /** When enabled, events are logged at INFO level; otherwise at VERBOSE. */
    public void setEnableLogging(boolean enable) {
        loggingEnabled = enable;
    }

    /** The id is added to every event logged afterwards. */
    public void identify(String distinctId) {
        this.distinctId = distinctId;
        Log.println(priority(), TAG, "identify " + distinctId + " (token " + token + ")");
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public void track(String eventName, JSONObject properties) {
        String line = "track " + eventName
                + (properties == null ? "" : " " + properties)
                + (distinctId == null ? "" : " [" + distinctId + "]");
        Log.println(priority(), TAG, line);
    }

    private int priority() {
        // Events are logged even with logging off, only at VERBOSE, while the library's switch
        // turns its own debug logging on and off.
        return loggingEnabled ? Log.INFO : Log.VERBOSE;
    }
}
