// Stand-in for NCalendar (com.necer), written from this app's calls (own code).
package com.necer.listener;

import com.necer.enumeration.CalendarState;

public interface OnCalendarStateChangedListener {
    void onCalendarStateChanged(CalendarState calendarState);
}
