package com.minolin.tapsdk

/** The publisher's options for initializeMinoLin; nothing here reads any yet. */
class TapInitOptions
