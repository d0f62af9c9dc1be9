// Stand-in for NCalendar (com.necer), written from this app's calls (own code).
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The calendar view a date callback comes from. */
public abstract class BaseCalendar extends View implements ICalendar {
    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
