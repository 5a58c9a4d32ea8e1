/*
 * Holds six attribute resource ids, consecutive from 0x7f040354 to 0x7f040359 in name order, in a
 * class that cannot be instantiated.
 */
package com.weldetra.ios.store.pkr;

public final class R$attr {
    public static final int mbridge_click = 0x7f040354;
    public static final int mbridge_data = 0x7f040355;
    public static final int mbridge_effect = 0x7f040356;
    public static final int mbridge_effect_strategy = 0x7f040357;
    public static final int mbridge_report = 0x7f040358;
    public static final int mbridge_strategy = 0x7f040359;

    private R$attr() {
    }
}
