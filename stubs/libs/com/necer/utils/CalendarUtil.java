// Stand-in for NCalendar (com.necer), written from this app's calls (own code).
package com.necer.utils;

import org.joda.time.LocalDate;

public final class CalendarUtil {
    private CalendarUtil() {
    }

    /** Whether both dates fall in the same month of the same year. */
    public static boolean isEqualsMonth(LocalDate date1, LocalDate date2) {
        return date1.getYear() == date2.getYear() && date1.getMonthOfYear() == date2.getMonthOfYear();
    }
}
