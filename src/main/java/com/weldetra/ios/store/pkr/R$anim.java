/*
 * Holds two consecutive animation resource ids in a non-instantiable constant class.
 */
package com.weldetra.ios.store.pkr;

public final class R$anim {
    public static final int mbridge_reward_activity_open = 0x7f010039;
    public static final int mbridge_reward_activity_stay = 0x7f01003a;

    private R$anim() {
    }
}
