// Stand-in for the vehicle plate keyboard's listener: each key press, the finish key, and a close
// without finishing.
package com.github.yoojia.keyboard;

public interface OnKeyActionListener {
    void onProcess(String input);

    void onFinish(String input);

    void onDismiss();
}
