package com.valtavik.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valtavik.activities.MainActivity;
import com.valtavik.utils.JsonUtils;
import com.valtavik.utils.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the app's pushes and hands their data to NotificationBuilder. Push data are strings,
 * so a value holding a JSON object (as "config" does) is handed on as that object.
 */
public class PushMessagingService extends FirebaseMessagingService {
    private static final NotificationBuilder.PushLogger PUSH_LOGGER =
            (context, statistics) -> Log.d("[PushMessagingService] push statistics: " + statistics);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        JSONObject data = new JSONObject();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            try {
                data.put(entry.getKey(), toValue(entry.getValue()));
            } catch (JSONException e) {
                Log.e("[PushMessagingService] " + entry.getKey() + ": " + e.getMessage());
            }
        }
        NotificationBuilder.buildNotification(this, data, MainActivity.class, PUSH_LOGGER);
    }

    private static Object toValue(String value) {
        if (value.startsWith("{")) {
            JSONObject object = JsonUtils.parseString(value);
            if (object != null) {
                return object;
            }
        }
        return value;
    }
}
