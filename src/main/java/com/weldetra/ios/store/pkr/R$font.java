/*
 * Empty holder class with no font ids; its private constructor blocks instantiation.
 */
package com.weldetra.ios.store.pkr;

public final class R$font {
    private R$font() {
    }
}
