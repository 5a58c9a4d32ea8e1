package com.valtavik.ironsource.service;

/**
 * The game's side of the messenger: each event arrives as its IronSourceEventType int and a string
 * message.
 */
public interface IronSourceMessageListener {

    void onMessage(int type, String message);
}
