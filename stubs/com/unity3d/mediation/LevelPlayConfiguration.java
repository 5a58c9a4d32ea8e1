package com.unity3d.mediation;

/** Plain stand-in for the configuration LevelPlay hands over on init success; nothing reads it. */
public class LevelPlayConfiguration {
}
