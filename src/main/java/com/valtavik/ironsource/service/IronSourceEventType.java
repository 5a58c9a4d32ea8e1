/*
 * Event codes sent to the registered listener through IronSourceMessenger, each as the int from
 * getInt. The codes are grouped with gaps: init at -1 and 0, rewarded video at 1 to 7,
 * interstitial at 10 to 15, and impression data at 100.
 */
package com.valtavik.ironsource.service;

public enum IronSourceEventType {

    INITIALIZATION_FAILED(-1),
    INITIALIZATION_COMPLETED(0),

    REWARDED_VIDEO_AVAILABLE(1),

    REWARDED_VIDEO_NOT_AVAILABLE(2),

    REWARDED_VIDEO_SHOW_SUCCESS(3),
    REWARDED_VIDEO_SHOW_FAILED(4),

    REWARDED_VIDEO_RECEIVED_REWARD(5),

    REWARDED_VIDEO_CLICKED(6),
    REWARDED_VIDEO_CLOSED(7),

    INTERSTITIAL_LOAD_SUCCEED(10),
    INTERSTITIAL_LOAD_FAILED(11),
    INTERSTITIAL_SHOW_SUCCEED(12),
    INTERSTITIAL_SHOW_FAILED(13),
    INTERSTITIAL_CLICKED(14),
    INTERSTITIAL_CLOSED(15),

    IMPRESSION_DATA_RECEIVED(100);

    private final int value;

    IronSourceEventType(int value) {
        this.value = value;
    }

    /**
     * The listener receives this number rather than the enum, so the receiving side must match
     * these values.
     */
    public final int getInt() {
        return value;
    }
}
