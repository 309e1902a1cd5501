/*
 * Shows an AlertDialog holding a DatePicker and an optional 24-hour TimePicker, seeds them from a
 * "year/month/day hour:minute" string or from the current time, and writes the chosen moment into
 * an EditText. showDialog inflates the layout and lets initPickers seed both pickers and register
 * this object as the date listener, then attaches itself as the time listener. Each picker change
 * goes to onDateChanged, which reads both pickers, formats them with the caller's pattern into
 * formattedTime and shows that in the title. The confirm button copies formattedTime into the
 * EditText and sets confirmed; cancel leaves the text as it was and clears confirmed.
 */
package com.ralnolio.jyh.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.ralnolio.jyh.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框，初始值格式为 "年/月/日 时:分"
 */
public class DateTimePickerDialog implements DatePicker.OnDateChangedListener,
        TimePicker.OnTimeChangedListener {
    private DatePicker datePicker;
    private TimePicker timePicker;
    private AlertDialog dialog;
    /**
     * Latest picker value in the caller's pattern; onDateChanged refreshes it and the confirm
     * button writes it to the EditText.
     */
    private String formattedTime;
    //时分是否显示
    private boolean showTime = true;
    //是否确定 通过设置后的结果
    public boolean confirmed = false;
    private Activity activity;
    // 日期和时间的初始化
    private String initialDate;
    /**
     * SimpleDateFormat pattern used for output only; parseCalendar always reads initialDate as
     * "year/month/day hour:minute", whatever this pattern is.
     */
    private String pattern;

    /**
     * The confirm argument only seeds confirmed; the dialog buttons overwrite it.
     */
    public DateTimePickerDialog(Activity activity, String initialDate, String pattern, boolean showTime, boolean confirm) {
        this.activity = activity;
        this.initialDate = initialDate;
        this.pattern = pattern;
        this.showTime = showTime;
        this.confirmed = confirm;
    }


    /**
     * Splits src around one occurrence of separator. indexFinder "index" (any case) picks the
     * first match and anything else picks the last; returnDir "front" (any case) returns the text
     * before the match and anything else returns the text after it. The after-part starts one
     * character past the match, so the separator is assumed to be one character long, and no match
     * gives "". Example: "a/b/c" with "/", "index" and "front" gives "a"; with "back" it gives
     * "b/c".
     */
    public static String substringAround(String src, String separator, String indexFinder,
                                         String returnDir) {

        int index;
        if (indexFinder.equalsIgnoreCase("index")) {
            index = src.indexOf(separator);
        } else {
            index = src.lastIndexOf(separator);
        }

        if (returnDir.equalsIgnoreCase("front")) {

            if (index != -1) {
                return src.substring(0, index);
            } else {
                return "";
            }
        } else {

            if (index != -1) {
                return src.substring(index + 1, src.length());
            } else {
                return "";
            }
        }
    }

    /**
     * Splits at the first space, then at the first slash twice, then at the first colon: "1/2/3
     * 4:5" gives year 1, month index 1, day 3 and 4:05. A missing part yields "", and
     * Integer.valueOf then throws NumberFormatException.
     */
    private Calendar parseCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        String currentDate = substringAround(date, " ", "index", "front");
        String currentTime = substringAround(date, " ", "index", "back");

        String year = substringAround(currentDate, "/", "index", "front");
        String monthday = substringAround(currentDate, "/", "index", "back");

        String month = substringAround(monthday, "/", "index", "front");
        String day = substringAround(monthday, "/", "index", "back");

        String c_hour = substringAround(currentTime, ":", "index", "front");
        String c_min = substringAround(currentTime, ":", "index", "back");

        int currentYear = Integer.valueOf(year.trim()).intValue();
        // Calendar months are zero-based, so the written month is lowered by one.
        int currentMonth = Integer.valueOf(month.trim()).intValue() - 1;
        int currentDay = Integer.valueOf(day.trim()).intValue();
        int currentHour = Integer.valueOf(c_hour.trim()).intValue();
        int currentMinute = Integer.valueOf(c_min.trim()).intValue();
        Log.e("currentHour", currentHour + "");
        // The five-argument set leaves seconds and milliseconds at the values of the current time.
        calendar.set(currentYear, currentMonth, currentDay, currentHour, currentMinute);
        return calendar;
    }

    public AlertDialog showDialog(final EditText inputDate) {
        LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        timePicker.setIs24HourView(true);
        initPickers(datePicker, timePicker);
        timePicker.setOnTimeChangedListener(this);
        // The title shows the raw initial text until onDateChanged replaces it.
        dialog = new AlertDialog.Builder(activity).setTitle(initialDate)
                .setView(dateTimeLayout).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        inputDate.setText(formattedTime);
                        confirmed = true;
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        inputDate.setText(inputDate.getText().toString());
                        confirmed = false;
                    }
                }).show();
        // Runs only after dialog is assigned, because onDateChanged writes the title; it fills
        // formattedTime so that confirming with no picker change still writes the initial value.
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }


    public void initPickers(DatePicker datePicker, TimePicker timePicker) {
        Calendar calendar = Calendar.getInstance();
        // A null or empty initialDate falls back to now; the string built here only serves as the
        // title.
        if (initialDate != null && !"".equals(initialDate)) {
            calendar = parseCalendar(initialDate);
        } else {
            initialDate = calendar.get(Calendar.YEAR) + "/" + calendar.get(Calendar.MONTH) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        }
        Log.e("time", initialDate);

        // init also registers this object as the date listener, so date changes reach
        // onDateChanged.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        // Hiding the time picker keeps its seeded hour and minute, so they still go into
        // formattedTime.
        if (!showTime) {
            timePicker.setVisibility(View.GONE);
        }
        Log.e("timepicker", calendar.get(Calendar.HOUR_OF_DAY) + "");
    }

    /**
     * Ignores its arguments and reads both pickers directly, which lets onTimeChanged and
     * showDialog call it with placeholder values; dialog and both pickers must already be set.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        Log.e("changed", timePicker.getCurrentHour() + "");
        formattedTime = new SimpleDateFormat(pattern).format(calendar.getTime());
        dialog.setTitle(formattedTime);
    }

    @Override
    public void onTimeChanged(TimePicker v, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);
    }
}
