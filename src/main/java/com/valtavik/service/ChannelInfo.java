package com.valtavik.service;

/**
 * The channel a push is posted on, with the sound and vibration its payload asks for.
 */
public class ChannelInfo {
    private final String channelId;
    private final boolean vibrationEnabled;
    private final boolean soundEnabled;
    private final String soundName;

    ChannelInfo(String channelId, boolean vibrationEnabled, boolean soundEnabled, String soundName) {
        this.channelId = channelId;
        this.vibrationEnabled = vibrationEnabled;
        this.soundEnabled = soundEnabled;
        this.soundName = soundName;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    /** The name of a raw resource, or "" for the default sound. */
    public String getSoundName() {
        return soundName;
    }
}
