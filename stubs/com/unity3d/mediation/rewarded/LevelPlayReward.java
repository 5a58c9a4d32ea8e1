package com.unity3d.mediation.rewarded;

/** Plain stand-in for LevelPlay's reward: the name a placement's reward has. */
public class LevelPlayReward {

    private final String name;

    LevelPlayReward(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
