/*
 * Attaches itself to an EditText and, after each edit, rewrites the text as groups of 3, 4 and 4
 * characters separated by spaces.
 */
package dradero.qxc.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号输入时按"3 4 4"加空格
 */
public class PhoneFormatUtils implements TextWatcher {

    private EditText editText;

    public PhoneFormatUtils(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Spaces are stripped and reinserted, so 13812345678 becomes 138 1234 5678; every other
        // character is kept and counted.
        String digits = s.toString().replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        String text = sb.toString();
        // The text is set only when it changed; setText runs this method once more, and that call
        // finds nothing to change and stops.
        if (!text.equals(s.toString())) {
            editText.setText(text);
            // The cursor moves to the end, even when the edit was in the middle.
            editText.setSelection(text.length());
        }
    }
}
