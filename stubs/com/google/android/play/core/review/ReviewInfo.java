package com.google.android.play.core.review;

/** Stand-in for Play's ReviewInfo: the handle a granted review request gives to launch the flow. */
public class ReviewInfo {
    ReviewInfo() {
    }
}
