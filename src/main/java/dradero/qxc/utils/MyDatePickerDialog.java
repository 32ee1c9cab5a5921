package dradero.qxc.utils;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * A DatePickerDialog in the given theme. Once myShow() has run, its DatePicker is in the window.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
    }

    public void myShow() {
        show();
    }
}
