// Stand-in for NCalendar (com.necer), written from this app's calls (own code).
package com.necer.enumeration;

/** Why the shown or checked date changed. */
public enum DateChangeBehavior {
    INITIALIZE, CLICK, PAGE, API
}
