/*
 * Paints each day cell of a month or week calendar in three layers: a light-blue background for
 * dates that have an entry in mDataMap, then the day text, then a small status dot. Dates with
 * entries that sit next to each other in the same month are joined into one continuous band, with
 * rounded caps at its two ends and a full circle for a date standing alone. A dark circle is laid
 * over any selected date. setDataMap swaps in new entries and asks the calendar to redraw, and the
 * shared Paint objects are re-set by each drawing step before use.
 */
package com.ixlavia.app.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.blankj.utilcode.util.SizeUtils;
import com.ixlavia.app.data.bean.MonthStatusBean;
import com.necer.calendar.ICalendar;
import com.necer.painter.CalendarPainter;
import com.necer.utils.CalendarUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

/**
 * 连体的绘制
 */
public class LigaturePainter implements CalendarPainter {

    /**
     * Calendar that hosts this painter; it is only used to request a redraw after the data
     * changes.
     */
    private ICalendar mICalendar;

    /**
     * A single radius, 18dp in pixels, is shared by the band height, the end caps, the lone-date
     * circle and the selection circle, so their edges line up from cell to cell.
     */
    private float mCircleRadius;
    private Paint mTextPaint;
    private Paint mBgPaint;
    private Paint mSelectPaint;
    private Paint mCirclePaint;


    /**
     * Dates that get a background and a status dot; a date missing from the map gets neither. The
     * map is created empty here and only refilled in place.
     */
    private Map<LocalDate, MonthStatusBean> mDataMap = new HashMap<>();


    /**
     * The context argument is not used; all four paints start with the same antialiased,
     * centre-aligned setup from getPaint.
     */
    public LigaturePainter(Context context, ICalendar iCalendar) {
        mICalendar = iCalendar;
        mTextPaint = getPaint();
        mBgPaint = getPaint();
        mSelectPaint = getPaint();
        mCirclePaint = getPaint();

        mCircleRadius = SizeUtils.dp2px(18);
    }

    /**
     * Copies the given entries instead of keeping the caller's map, so the caller may reuse its
     * map afterwards; dataMap must not be null, since putAll would throw. notifyCalendar then
     * triggers a repaint so the new bands and dots appear.
     */
    public void setDataMap(Map<LocalDate, MonthStatusBean> dataMap) {
        if (mDataMap != null) {
            mDataMap.clear();
            mDataMap.putAll(dataMap);
            mICalendar.notifyCalendar();
        }
    }

    private Paint getPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Centre alignment makes the x passed to drawText the middle of the string, so
        // rectF.centerX() centres the label horizontally.
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    @Override
    public void onDrawToday(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> list) {
        // Today gets the same background and dot as other days, but drawSolar gives it a fixed
        // label instead of the day number; the call order matters because each later layer paints
        // over the earlier one.
        drawSelectBg(canvas, rectF, list.contains(localDate), localDate, true);
        drawSolar(canvas, rectF, localDate, list.contains(localDate), true);
        drawPoint(canvas, rectF, localDate);
    }

    @Override
    public void onDrawCurrentMonthOrWeek(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> list) {
        drawSelectBg(canvas, rectF, list.contains(localDate), localDate, true);
        drawOtherSolar(canvas, rectF, localDate, list.contains(localDate), true);
        drawPoint(canvas, rectF, localDate);
    }

    @Override
    public void onDrawLastOrNextMonth(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> list) {
        // Dates of the neighbouring month pass false, which drops the alpha of the background, the
        // selection circle and the text to 100 of 255 so they appear faded.
        drawSelectBg(canvas, rectF, list.contains(localDate), localDate, false);
        drawOtherSolar(canvas, rectF, localDate, list.contains(localDate), false);
        drawPoint(canvas, rectF, localDate);
    }

    /**
     * Disabled dates are left blank: no background, text or dot.
     */
    @Override
    public void onDrawDisableDate(Canvas canvas, RectF rectF, LocalDate localDate) {

    }


    private void drawSolar(Canvas canvas, RectF rectF, LocalDate localDate, boolean isCheck, boolean isCurrentDate) {
        mTextPaint.setTextSize(SizeUtils.dp2px(15));
        mTextPaint.setColor(isCheck ? Color.WHITE : Color.parseColor("#333333"));
        // Alpha is set after the colour because setColor also replaces the alpha with the colour's
        // own opaque value.
        mTextPaint.setAlpha(isCurrentDate ? 255 : 100);
        // Unlike drawOtherSolar this ignores localDate and always draws the same one-character
        // label. The cell centre is used as the text baseline, so the glyphs sit just above the
        // middle.
        canvas.drawText("今", rectF.centerX(), rectF.centerY(), mTextPaint);
    }

    private void drawOtherSolar(Canvas canvas, RectF rectF, LocalDate localDate, boolean isCheck, boolean isCurrentDate) {
        mTextPaint.setTextSize(SizeUtils.dp2px(15));
        mTextPaint.setColor(isCheck ? Color.WHITE : Color.parseColor("#333333"));
        mTextPaint.setAlpha(isCurrentDate ? 255 : 100);
        canvas.drawText(localDate.getDayOfMonth() + "", rectF.centerX(), rectF.centerY(), mTextPaint);
    }

    private void drawPoint(Canvas canvas, RectF rectF, LocalDate localDate) {
        // The lookup is by value: Joda LocalDate equality compares the date fields, so a freshly
        // built key for the same day matches.
        MonthStatusBean monthStatusBean = mDataMap.get(localDate);
        if (monthStatusBean != null) {
            mCirclePaint.setStyle(Paint.Style.FILL);
            // Statuses 1, 2 and 3 each select a different fixed colour for the dot.
            if (monthStatusBean.getTodoStatus() == 1) {
                mCirclePaint.setColor(Color.parseColor("#FF9424"));
            } else if (monthStatusBean.getTodoStatus() == 2) {
                mCirclePaint.setColor(Color.parseColor("#12D731"));
            } else if (monthStatusBean.getTodoStatus() == 3) {
                mCirclePaint.setColor(Color.parseColor("#DD2526"));
            }
            // The dot has a radius of 2.5dp and sits 5dp below the cell centre, under the text
            // baseline, so it does not overlap the digits.
            canvas.drawCircle(rectF.centerX(), rectF.centerY() + SizeUtils.dp2px(5), SizeUtils.dp2px(2.5f), mCirclePaint);
        }
    }

    /**
     * Chooses the background shape from whether the previous and next days also have entries in
     * the same month as localDate. Both neighbours give a full-width bar, only the previous one a
     * bar ending in a right cap, only the next one a bar starting with a left cap, and neither a
     * circle. Example: entries on the 3rd, 4th and 5th draw a left cap, a bar and a right cap,
     * which read as one pill.
     */
    private void drawSelectBg(Canvas canvas, RectF rectF, boolean isCheck, LocalDate localDate, boolean isCurrentDate) {
        LocalDate previousLocalDate = localDate.minusDays(1);
        LocalDate nextLocalDate = localDate.plusDays(1);
        if (mDataMap.get(localDate) != null) {
            //前面和后面都有日期，且与当前日期同月
            if (mDataMap.get(previousLocalDate) != null && mDataMap.get(nextLocalDate) != null && CalendarUtil.isEqualsMonth(previousLocalDate, nextLocalDate)) {
                mBgPaint.setColor(Color.parseColor("#D1E7FF"));
                mBgPaint.setAlpha(isCurrentDate ? 255 : 100);
                // The bar spans the whole cell width so it meets the neighbouring cells' bars; its
                // height is twice the radius, centred vertically.
                RectF rect = new RectF(rectF.left, rectF.centerY() - mCircleRadius, rectF.right, rectF.centerY() + mCircleRadius);
                // Antialiasing is off for straight fills, leaving hard edges where adjacent cells'
                // bars meet.
                mBgPaint.setAntiAlias(false);
                mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRect(rect, mBgPaint);
                //前面有日期，后面没有日期
            } else if (mDataMap.get(previousLocalDate) != null && (mDataMap.get(nextLocalDate) == null || !CalendarUtil.isEqualsMonth(nextLocalDate, localDate)) && CalendarUtil.isEqualsMonth(previousLocalDate, localDate)) {
                mBgPaint.setColor(Color.parseColor("#D1E7FF"));
                mBgPaint.setAlpha(isCurrentDate ? 255 : 100);
                //画左边矩形
                RectF rightRectF = new RectF(rectF.left, rectF.centerY() - mCircleRadius, rectF.centerX(), rectF.centerY() + mCircleRadius);
                mBgPaint.setAntiAlias(false);
                mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRect(rightRectF, mBgPaint);
                //然后画右半圆
                mBgPaint.setAntiAlias(false);
                mBgPaint.setStyle(Paint.Style.FILL);
                RectF arcRectF = new RectF(rectF.centerX() - mCircleRadius, rectF.centerY() - mCircleRadius, rectF.centerX() + mCircleRadius, rectF.centerY() + mCircleRadius);
                // Starting at -90 degrees (the top) and sweeping 180 clockwise covers the right
                // half of the circle. The half disc still fills with useCenter false because its
                // chord passes through the centre.
                canvas.drawArc(arcRectF, -90, 180, false, mBgPaint);
                //画半圆的边框
                mBgPaint.setAntiAlias(true);
                mBgPaint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(arcRectF, -90, 180, false, mBgPaint);

                //后面有日期，前面没有日期
            } else if ((mDataMap.get(previousLocalDate) == null || !CalendarUtil.isEqualsMonth(previousLocalDate, localDate)) && mDataMap.get(nextLocalDate) != null && CalendarUtil.isEqualsMonth(nextLocalDate, localDate)) {
                mBgPaint.setColor(Color.parseColor("#D1E7FF"));
                mBgPaint.setAlpha(isCurrentDate ? 255 : 100);
                //画右边矩形
                RectF leftRectF = new RectF(rectF.centerX(), rectF.centerY() - mCircleRadius, rectF.right, rectF.centerY() + mCircleRadius);
                mBgPaint.setAntiAlias(false);
                mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRect(leftRectF, mBgPaint);
                //然后画左半圆
                mBgPaint.setAntiAlias(false);
                mBgPaint.setStyle(Paint.Style.FILL);
                RectF arcRectF = new RectF(rectF.centerX() - mCircleRadius, rectF.centerY() - mCircleRadius, rectF.centerX() + mCircleRadius, rectF.centerY() + mCircleRadius);
                // Starting at 90 degrees (the bottom) and sweeping 180 clockwise gives the left
                // half circle.
                canvas.drawArc(arcRectF, 90, 180, false, mBgPaint);
                //画半圆的边框
                mBgPaint.setAntiAlias(true);
                mBgPaint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(arcRectF, 90, 180, false, mBgPaint);
            } else {
                //前后都没有高亮日期，画一个完整的圆
                mBgPaint.setColor(Color.parseColor("#D1E7FF"));
                mBgPaint.setAlpha(isCurrentDate ? 255 : 100);
                mBgPaint.setAntiAlias(true);
                mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // A lone date gets an antialiased circle of the same radius as the caps; with the
                // default zero stroke width, FILL_AND_STROKE amounts to a fill.
                canvas.drawCircle(rectF.centerX(), rectF.centerY(), mCircleRadius, mBgPaint);
            }
        }
        //画圆
        if (isCheck) {
            mSelectPaint.setColor(Color.parseColor("#333333"));
            mSelectPaint.setAlpha(isCurrentDate ? 255 : 100);
            // mSelectPaint's style is never set, so it uses Paint's default fill.
            canvas.drawCircle(rectF.centerX(), rectF.centerY(), mCircleRadius, mSelectPaint);
        }

    }


}
