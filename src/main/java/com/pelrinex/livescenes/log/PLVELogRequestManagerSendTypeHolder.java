package com.pelrinex.livescenes.log;

import com.pelrinex.foundationsdk.model.log.PLVELogSendType;

/**
 * Maps each send type ordinal to the case index used when switching on the send type.
 */
class PLVELogRequestManagerSendTypeHolder {
    /**
     * Ordinals not set below stay 0, which matches no case.
     */
    static final int[] SEND_TYPE_SWITCH_MAP = new int[PLVELogSendType.values().length];

    static {
        // If this constant is absent at runtime, its entry stays 0 instead of failing class
        // initialization.
        try {
            SEND_TYPE_SWITCH_MAP[PLVELogSendType.VOD_ELOG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SEND_TYPE_SWITCH_MAP[PLVELogSendType.LIVE_ELOG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
