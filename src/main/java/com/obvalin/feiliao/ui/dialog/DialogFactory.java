package com.obvalin.feiliao.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.obvalin.feiliao.utils.misc.DateUtils;



/**
 * Builds the app's dialogs. Every show method shows the dialog it builds and returns it; two-button
 * dialogs report their first button as the listener's left action and the second button, or a
 * cancel, as its right action.
 */
public final class DialogFactory {
    private DialogFactory() {
    }

    /**
     * A spinning progress dialog with the message; it is not shown yet. The title may be null.
     */
    public static ProgressDialog createProgressDialog(Context context, String title, String message,
            boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * A list of items with the item at checkedIndex marked (-1 marks none). Without keepOpen a tap
     * closes the dialog and reports the item; with keepOpen a tap only marks it, and the confirm
     * button reports the marked item while the cancel button reports nothing. A cancel reports
     * nothing either.
     */
    public static Dialog showChoiceDialog(Activity activity, boolean keepOpen, int id, String title,
            CharSequence[] items, int checkedIndex, ChoiceCallback callback) {
        DialogHelper.selectedIndex = checkedIndex;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setSingleChoiceItems(items, checkedIndex, new ChoiceClickListener(keepOpen, callback, id, items));
        if (keepOpen) {
            builder.setPositiveButton(android.R.string.ok, new ChoiceSelectListener(callback, id, items));
            builder.setNegativeButton(android.R.string.cancel, new ChoiceIgnoreListener(callback, id, items));
        }
        builder.setOnCancelListener(new ChoiceCancelListener(callback, id, items));
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Title, message and up to two buttons; a button whose text is null is left out.
     */
    public static Dialog showCustomConfirmDialog(Activity activity, String title, String message, String leftText,
            String rightText, TitleActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (leftText != null) {
            builder.setPositiveButton(leftText, new DialogPositiveListener(listener));
        }
        if (rightText != null) {
            builder.setNegativeButton(rightText, new DialogNegativeListener(listener));
        }
        builder.setOnCancelListener(new DialogCancelListener(listener));
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Title and message with OK and cancel buttons.
     */
    public static Dialog showYesNoDialog(Activity activity, String title, String message,
            TitleActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogPositiveAltListener(listener));
        builder.setNegativeButton(android.R.string.cancel, new DialogNegativeAltListener(listener));
        builder.setOnCancelListener(new DialogCancelListener(listener));
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Asks whether to use a file: its type icon, name, size and modification time, with OK and
     * cancel buttons.
     */
    public static Dialog showFileDialog(Activity activity, String title, int iconRes, String fileName,
            CharSequence size, long modified, TitleActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(iconRes);
        builder.setTitle(title);
        builder.setMessage(fileName + "\n" + size + "\n" + DateUtils.formatDateTime(modified));
        builder.setPositiveButton(android.R.string.ok, new DialogClickListener(listener));
        builder.setNegativeButton(android.R.string.cancel, new DialogCancelAltListener(listener));
        builder.setOnCancelListener(new DialogCancelListener(listener));
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * A text field prefilled with text, with the hint shown while it is empty and an optional
     * message above it. Input longer than maxLength (counted in GBK bytes) is cut back with the
     * hint as a toast. OK reports the text; the keyboard opens with the dialog.
     */
    public static Dialog showInputDialog(Activity activity, int id, String title, String message, String hint,
            String text, StringCallback callback, int maxLength) {
        EditText editText = new EditText(activity);
        editText.setText(text);
        if (text != null) {
            editText.setSelection(text.length());
        }
        editText.setHint(hint);
        editText.addTextChangedListener(new LengthLimitWatcher(editText, maxLength,
                Toast.makeText(activity, hint == null ? "" : hint, Toast.LENGTH_SHORT)));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setView(editText);
        builder.setPositiveButton(android.R.string.ok, new InputConfirmListener(editText, activity, id, callback));
        builder.setNegativeButton(android.R.string.cancel, new InputCancelListener(activity, id, callback, editText));
        AlertDialog dialog = builder.create();
        dialog.show();
        editText.postDelayed(new ShowKeyboardTask(activity, editText), 300);
        return dialog;
    }

    /**
     * A date picker opened on the given date, whose month counts from 1; the callback gets the
     * picked month counting from 0, as the picker does.
     */
    public static Dialog showDatePicker(Activity activity, String title, int year, int month, int day,
            final IndexCallback callback) {
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int pickedYear, int pickedMonth, int pickedDay) {
                if (callback != null) {
                    callback.onDateSet(pickedYear, pickedMonth, pickedDay);
                }
            }
        }, year, month - 1, day);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.show();
        return dialog;
    }

    /**
     * A 24-hour time picker opened on hour:minute.
     */
    public static Dialog showTimePicker(Activity activity, String title, int hour, int minute,
            final TimeSelectListener listener) {
        TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int pickedHour, int pickedMinute) {
                if (listener != null) {
                    listener.onTimeSelected(pickedHour, pickedMinute);
                }
            }
        }, hour, minute, true);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.show();
        return dialog;
    }
}
