/*
 * Builds the pay-password widget from layout_password_view and drives it from the click listener
 * on the embedded VirtualKeyboardView grid. The clicked position is looked up in the keyboard's
 * valueList, the digit is appended to the password buffer, and the box at the new length shows a
 * dot. The buffer and the six boxes change together, so the number of marked boxes equals
 * password.length(); clearPassword resets both.
 */
package com.velnerio.projectframework.ui.paykeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnerio.projectframework.R;

/**
 * Pay password entry: a close button, three lines about the payment (label, amount,
 * description), six password boxes and a number keyboard. The keys fill the boxes in order, the
 * delete key empties the last one, and the sixth digit hands the password to OnPasswordInputFinish.
 */
public class PasswordView extends LinearLayout {

    private static final int LENGTH = 6;
    /**
     * Grid position of the blank key; these indices must match the order in which
     * VirtualKeyboardView builds its valueList.
     */
    private static final int KEY_BLANK = 9;
    /**
     * Grid position of the delete key, the last cell of the 3 x 4 grid.
     */
    private static final int KEY_DELETE = 11;

    private TextView[] tvList = new TextView[LENGTH];
    private StringBuilder password = new StringBuilder();
    private View imgCancel;
    private TextView tvWhyPay;
    private TextView tvHowMuchPay;
    private TextView tvPayDescription;
    private VirtualKeyboardView virtualKeyboardView;
    private OnPasswordInputFinish onPasswordInputFinish;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.layout_password_view, this);
        imgCancel = findViewById(R.id.password_view_cancel);
        tvWhyPay = (TextView) findViewById(R.id.password_view_whyPayTv);
        tvHowMuchPay = (TextView) findViewById(R.id.password_view_howMuchPayTv);
        tvPayDescription = (TextView) findViewById(R.id.password_view_descriptionTv);
        // The order of these ids is the fill order: the first digit marks pass1 and the sixth
        // marks pass6.
        int[] boxIds = {R.id.password_view_pass1, R.id.password_view_pass2, R.id.password_view_pass3,
                R.id.password_view_pass4, R.id.password_view_pass5, R.id.password_view_pass6};
        for (int i = 0; i < LENGTH; i++) {
            tvList[i] = (TextView) findViewById(boxIds[i]);
        }
        virtualKeyboardView = (VirtualKeyboardView) findViewById(R.id.password_view_keyboard);
        virtualKeyboardView.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Delete drops the last digit and blanks the box that held it. With 123 entered,
                // the length falls from 3 to 2 and tvList[2], the third box, is cleared. On an
                // empty buffer delete does nothing.
                if (position == KEY_DELETE) {
                    if (password.length() > 0) {
                        password.deleteCharAt(password.length() - 1);
                        tvList[password.length()].setText("");
                    }
                } else if (position != KEY_BLANK && password.length() < LENGTH) {
                    // Positions 0 to 8 give 1 to 9 and position 10 gives 0, from the names
                    // VirtualKeyboardView stores.
                    password.append(virtualKeyboardView.getValueList().get(position).get("name"));
                    tvList[password.length() - 1].setText("●");
                    // Fires each time the length reaches six. Deleting a digit and typing another
                    // fires it again with the new password.
                    if (password.length() == LENGTH && onPasswordInputFinish != null) {
                        onPasswordInputFinish.inputFinish(password.toString());
                    }
                }
            }
        });
    }

    public void setWhyPay(String whyPay) {
        tvWhyPay.setText(whyPay);
    }

    public void setHowMuchPay(String howMuchPay) {
        tvHowMuchPay.setText(howMuchPay);
    }

    public void setPayDescription(String payDescription) {
        tvPayDescription.setText(payDescription);
    }

    public void setOnFinishInput(OnPasswordInputFinish pass) {
        this.onPasswordInputFinish = pass;
    }

    /**
     * Empties the six boxes, so a reused entry starts again from the first.
     */
    public void clearPassword() {
        password.setLength(0);
        for (TextView tv : tvList) {
            tv.setText("");
        }
    }

    public View getImgCancel() {
        return imgCancel;
    }

    public VirtualKeyboardView getVirtualKeyboard() {
        return virtualKeyboardView;
    }
}
