/*
 * Builds, once at class load, a table from PLVMediaPlayerAspectRatio ordinals to the case numbers
 * 1 to 5 used when branching on an aspect ratio.
 */
package net.torlevo.android.player.core.api.render;

// Maps each aspect ratio's ordinal to a case index for switching on PLVMediaPlayerAspectRatio.
class PLVMediaPlayerMeasureHelperAspectRatioMap {
    /**
     * Sized to the enum's constant count, so every ordinal is a valid index, and any constant not
     * assigned below keeps the default 0.
     */
    static final int[] aspectRatioSwitchMap = new int[PLVMediaPlayerAspectRatio.values().length];

    static {
        try {
            // Each entry is guarded on its own: if this constant is missing at run time,
            // NoSuchFieldError skips only this entry and leaves it 0.
            aspectRatioSwitchMap[PLVMediaPlayerAspectRatio.RATIO_16_9_FIT_PARENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            aspectRatioSwitchMap[PLVMediaPlayerAspectRatio.RATIO_4_3_FIT_PARENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            aspectRatioSwitchMap[PLVMediaPlayerAspectRatio.FIT_PARENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            aspectRatioSwitchMap[PLVMediaPlayerAspectRatio.FILL_PARENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            aspectRatioSwitchMap[PLVMediaPlayerAspectRatio.WRAP_CONTENT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
