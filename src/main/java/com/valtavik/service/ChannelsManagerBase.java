package com.valtavik.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.valtavik.utils.InternalResources;
import com.valtavik.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Makes the channel a push names. Flags (vibrate, sound, showBadge) are 1 or 0 and default to 1;
 * sound_id names a raw resource, otherwise the channel keeps the default sound.
 */
public abstract class ChannelsManagerBase {
    public static ChannelInfo createChannel(Context context, JSONObject data, NotificationManager notificationManager) {
        String channelId = JsonUtils.getString(data, "channel_id", "");
        boolean vibrate = JsonUtils.getInt(data, "vibrate", 1) != 0;
        boolean sound = JsonUtils.getInt(data, "sound", 1) != 0;
        String soundName = JsonUtils.getString(data, "sound_id", "");
        // Without an id there is no channel to make; the caller drops the push.
        if (channelId.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new ChannelInfo(channelId, vibrate, sound, soundName);
        }

        NotificationChannel channel = new NotificationChannel(channelId,
                JsonUtils.getString(data, "channelName", channelId),
                JsonUtils.getInt(data, "importance", NotificationManager.IMPORTANCE_DEFAULT));
        channel.setShowBadge(JsonUtils.getInt(data, "showBadge", 1) != 0);
        channel.setLockscreenVisibility(JsonUtils.getInt(data, "lockScreenVisibility", NotificationManager.VISIBILITY_NO_OVERRIDE));
        channel.enableVibration(vibrate);
        int soundId = InternalResources.getIdentifier(context, soundName, "raw");
        if (!sound) {
            channel.setSound(null, null);
        } else if (soundId != 0) {
            channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId),
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        }
        notificationManager.createNotificationChannel(channel);
        return new ChannelInfo(channelId, vibrate, sound, soundName);
    }
}
