// Stand-in for the zxinglibrary's Constant (com.yzq.zxinglibrary.common), written from this app's
// calls: the scanner result key "codedContent" and the config extra "zxingConfig", which the app
// spells out as literals (AddFriendActivity, ChooseJoinCompanyActivity, InCloudSchoolActivity,
// CustomWebActivity). Own code, not the library's.
package com.yzq.zxinglibrary.common;

public class Constant {
    /** Result intent extra holding the scanned text. */
    public static final String CODED_CONTENT = "codedContent";
    /** Launch intent extra holding a ZxingConfig. */
    public static final String INTENT_ZXING_CONFIG = "zxingConfig";

    private Constant() {
    }
}
