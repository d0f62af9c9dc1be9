// Stand-in for NCalendar (com.necer), written from this app's calls (own code).
package com.necer.calendar;

/** What a painter may ask of its calendar: redraw after its data changed. */
public interface ICalendar {
    void notifyCalendar();
}
