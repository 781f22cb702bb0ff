package com.mivorio.dev658525.app790170;

/**
 * Stand-in for the ad service's settings, which are not part of this project: the placements that
 * the screens name.
 */
public final class AdSettings {

    private AdSettings() {
    }

    public enum Placement {
        CONTENT
    }
}
