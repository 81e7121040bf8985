package com.velnerio.projectframework.ui.paykeyboard;

/**
 * 密码输入完成的接口
 */

public interface OnPasswordInputFinish {
    /**
     *
     * @param pass 当六个输入框都输入数据后，返回这个数据
     */
    void inputFinish(String pass);
}
