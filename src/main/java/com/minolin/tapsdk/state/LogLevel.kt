package com.minolin.tapsdk.state

/** From quietest to most verbose; the web content picks one by its index. */
enum class LogLevel {
    none,
    error,
    internal,
}
