// Stand-in for GridPasswordView: a masked text field that takes up to six digits.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class GridPasswordView extends EditText {
    private static final int LENGTH = 6;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Always six digits; the library reads its length from the gpvPasswordLength attribute.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setGravity(Gravity.CENTER);
        setLetterSpacing(1f);
    }

    public String getPassWord() {
        return getText().toString();
    }
}
