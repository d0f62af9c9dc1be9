// Stand-in for NCalendar (com.necer), written from this app's calls (own code).
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.necer.enumeration.CalendarState;
import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnCalendarStateChangedListener;
import com.necer.painter.CalendarPainter;
import com.necer.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * A folding calendar: one week row, or the whole month (six rows, weeks start on Sunday). Each cell is drawn by the
 * painter; a tap checks the date and reports it, as does a default-checked today once a listener is set.
 */
public class Miui10Calendar extends BaseCalendar {
    private CalendarPainter painter;
    private CheckModel checkModel = CheckModel.SINGLE_DEFAULT_CHECKED;
    private CalendarState state = CalendarState.MONTH;
    private OnCalendarStateChangedListener stateListener;
    private OnCalendarChangedListener changedListener;
    private final List<LocalDate> checked = new ArrayList<>();
    private LocalDate shown = new LocalDate();

    public Miui10Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCalendarPainter(CalendarPainter calendarPainter) {
        painter = calendarPainter;
        invalidate();
    }

    public void setCheckMode(CheckModel model) {
        checkModel = model;
        checked.clear();
        if (model == CheckModel.SINGLE_DEFAULT_CHECKED) checked.add(new LocalDate());
    }

    public void setOnCalendarStateChangedListener(OnCalendarStateChangedListener listener) {
        stateListener = listener;
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        changedListener = listener;
        if (listener != null) {
            LocalDate date = checked.isEmpty() ? null : checked.get(0);
            post(() -> listener.onCalendarChange(this, shown.getYear(), shown.getMonthOfYear(), date, DateChangeBehavior.INITIALIZE));
        }
    }

    public void toWeek() {
        setState(CalendarState.WEEK);
    }

    public void toMonth() {
        setState(CalendarState.MONTH);
    }

    public CalendarState getCalendarState() {
        return state;
    }

    private void setState(CalendarState newState) {
        if (state == newState) return;
        state = newState;
        requestLayout();
        invalidate();
        if (stateListener != null) stateListener.onCalendarStateChanged(state);
    }

    @Override
    public void notifyCalendar() {
        invalidate();
    }

    private int rows() {
        return state == CalendarState.WEEK ? 1 : 6;
    }

    /** The first cell: the Sunday on or before the shown date (week) or the month's first day (month). */
    private LocalDate firstCell() {
        LocalDate from = state == CalendarState.WEEK ? shown : shown.withDayOfMonth(1);
        return from.minusDays(from.getDayOfWeek() % 7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, cell * rows());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (painter == null || getWidth() == 0) return;
        float w = getWidth() / 7f;
        float h = getHeight() / (float) rows();
        LocalDate today = new LocalDate();
        LocalDate date = firstCell();
        for (int r = 0; r < rows(); r++) {
            for (int c = 0; c < 7; c++) {
                RectF rect = new RectF(c * w, r * h, (c + 1) * w, (r + 1) * h);
                if (date.equals(today)) {
                    painter.onDrawToday(canvas, rect, date, checked);
                } else if (state == CalendarState.WEEK || CalendarUtil.isEqualsMonth(date, shown)) {
                    painter.onDrawCurrentMonthOrWeek(canvas, rect, date, checked);
                } else {
                    painter.onDrawLastOrNextMonth(canvas, rect, date, checked);
                }
                date = date.plusDays(1);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any finished touch counts as a tap on the cell under it, even after a drag. Unlike
        // NCalendar, this stub has no swiping between pages and no dragging to fold between week
        // and month, so it never reports DateChangeBehavior.PAGE.
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0) return true;
        int c = Math.min(6, (int) (event.getX() / (getWidth() / 7f)));
        int r = Math.min(rows() - 1, (int) (event.getY() / (getHeight() / (float) rows())));
        LocalDate date = firstCell().plusDays(r * 7 + c);
        if (checkModel != CheckModel.MULTIPLE) checked.clear();
        checked.add(date);
        shown = date;
        invalidate();
        if (changedListener != null) {
            changedListener.onCalendarChange(this, date.getYear(), date.getMonthOfYear(), date, DateChangeBehavior.CLICK);
        }
        return true;
    }
}
