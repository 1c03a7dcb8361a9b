package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Wraps a DatePicker inflated from layout and records the date the user picks in mCurrentCalendar.
 */
public class DialogDatePickerView extends LinearLayout implements
        DatePicker.OnDateChangedListener {
    private DatePicker mDatePicker;

    private Calendar mInputCalendar; // Calendar input value
    private Calendar mCurrentCalendar; // Calendar updated by user

    public DialogDatePickerView(Context context) {
        super(context);
    }

    public DialogDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogDatePickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain R.id.date_picker. Both calendars exist only after inflation
        // finishes, so setTime must not be called before then.
        mDatePicker = (DatePicker) findViewById(R.id.date_picker);

        mInputCalendar = Calendar.getInstance();
        mCurrentCalendar = Calendar.getInstance();
    }

    /**
     * Seeds the picker from epoch milliseconds. The picker reports changes back to this view.
     */
    public void setTime(long datetime) {
        mInputCalendar.setTimeInMillis(datetime);
        mCurrentCalendar.setTimeInMillis(datetime);
        updateUI();
    }

    private void updateUI() {
        int yearCalendar = mInputCalendar.get(Calendar.YEAR);
        int monthCalendar = mInputCalendar.get(Calendar.MONTH);
        int dayCalendar = mInputCalendar.get(Calendar.DAY_OF_MONTH);
        // Passing this as the listener routes every date change to onDateChanged.
        mDatePicker.init(yearCalendar, monthCalendar, dayCalendar, this);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        verifyInputDateTime();
    }

    /**
     * Only year, month and day are replaced. The time of day stays as given to setTime, or at the
     * moment mCurrentCalendar was created if setTime was not called.
     */
    private void verifyInputDateTime() {
        mCurrentCalendar.set(Calendar.YEAR, mDatePicker.getYear());
        mCurrentCalendar.set(Calendar.MONTH, mDatePicker.getMonth());
        mCurrentCalendar.set(Calendar.DAY_OF_MONTH, mDatePicker.getDayOfMonth());

        // Note that since we're only changing the date, NOT the time, data would always be correct so no validation
    }

    /**
     * Until the user changes the date, this returns the value given to setTime, or the creation
     * time of mCurrentCalendar if setTime was not called.
     */
    public long getDateSelected() {
        return mCurrentCalendar.getTimeInMillis();
    }
}
