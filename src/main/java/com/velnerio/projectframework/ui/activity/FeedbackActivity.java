/*
 * Collects a feedback title and content and posts them to the feedback endpoint. Submit checks run
 * in order: title, content, then a stored login phone; with no phone, LoginActivity opens instead.
 * The Handler receives the reply as what 200; on status "0" it posts a sticky EventMessage, shows
 * a confirmation image and finishes. A TextWatcher keeps a "n/300" counter and trims input past
 * 300 characters. Both the back icon and the hardware back key go through back(), which asks
 * before leaving if content was typed.
 */
package com.velnerio.projectframework.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ClickUtils;
import com.velnerio.projectframework.entity.EventMessage;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.utils.Business;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题反馈
 */

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText etTitle;
    private EditText etContent;
    /**
     * Holds the live "n/300" counter for the content field.
     */
    TextView tvTipNumber;
    private ImageView back, submit;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
    }

    private void init() {
        // Created on the main thread in init, so replies are handled on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 200:
                        try {
                            // A reply that comes in after the screen began finishing or was
                            // destroyed is dropped before any dialog, toast or navigation work.
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            MyProgressDialog.closeDialog();
                            JSONObject json = new JSONObject(msg.obj.toString());
                            if ("0".equals(json.optString("status"))) {
                                // Sticky posting keeps the event, so a subscriber that registers
                                // later still receives it.
                                EventBus.getDefault().postSticky(new EventMessage(true, "feedback"));
                                BaseActivity.ShowImage(FeedbackActivity.this, null, "恭喜您，提交成功！");
                                finish();
                            } else {
                                ShowToast(json.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowToast("提交失败");
                        }
                        break;
                }
            }
        };

        etTitle = (EditText) findViewById(R.id.et_feedback_title);
        etContent = (EditText) findViewById(R.id.et_feedback_content);
        tvTipNumber = (TextView) findViewById(R.id.tvTipNumber);
        back = (ImageView) findViewById(R.id.feedback_back);
        submit = (ImageView) findViewById(R.id.yjfk_tj);
        back.setOnClickListener(this);
        etContent.addTextChangedListener(mTextWatcher);

        // The submit icon is wired through ClickUtils.singleClick rather than this activity's
        // onClick.
        ClickUtils.singleClick(submit, new ClickUtils.OnSingleClickListener() {
            @Override
            public void click(View view) {
                String title = etTitle.getText().toString();
                String content = etContent.getText().toString();
                // The stored phone only gates login here; the request carries just title and
                // content.
                String phone = MyPrefrence.getPhonenum();
                if ("".equals(title)) {
                    ShowToast("请输入意见标题");
                    return;
                }
                if ("".equals(content)) {
                    ShowToast("请输入意见内容");
                    return;
                } else if ((phone == null || "".equals(phone))) {
                    ShowToast("请先登录后再提交信息");
                    startActivity(new Intent(FeedbackActivity.this, LoginActivity.class));
                    return;
                } else {
                    MyProgressDialog.showDialog(FeedbackActivity.this);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", title);
                    map.put("content", content);
                    // The reply comes back to the handler as what 200.
                    Business.start(FeedbackActivity.this, "https://app-backend.example/api/feedback.do", map, handler, 200);
                }
            }
        });


    }

    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;//赋值
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This raw text is replaced by the "n/300" count in afterTextChanged.
            tvTipNumber.setText(s);//另外一个TextView也要跟着变化
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etContent.getSelectionStart();
            editEnd = etContent.getSelectionEnd();
            //设置提示字数
            tvTipNumber.setText(temp.length() + "/300");
            // The counter turns main_color only at exactly 300 characters and stays gray1 below
            // that.
            if (temp.length() == 300) {
                tvTipNumber.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                tvTipNumber.setTextColor(getResources().getColor(R.color.gray1));
            }
            // Past 300, the character before the cursor is deleted, the text is set again, and the
            // cursor is placed back at its earlier start.
            if (temp.length() > 300) {
                Toast.makeText(FeedbackActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);//删除最后输入的字符
                int tempSelection = editStart;
                etContent.setText(s);
                etContent.setSelection(tempSelection);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back:
                back();
                break;
            case R.id.yjfk_tj:
                // Runs the same checks and the same request as the singleClick handler on the
                // submit icon.
                String title = etTitle.getText().toString();
                String content = etContent.getText().toString();
                String phone = MyPrefrence.getPhonenum();
                if ("".equals(title)) {
                    ShowToast("请输入意见标题");
                    return;
                }
                if ("".equals(content)) {
                    ShowToast("请输入意见内容");
                    return;
                } else if ((phone == null || "".equals(phone))) {
                    ShowToast("请先登录后再提交信息");
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                } else {
                    MyProgressDialog.showDialog(this);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", title);
                    map.put("content", content);
                    Business.start(this, "https://app-backend.example/api/feedback.do", map, handler, 200);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // Only trimmed content is tested: a typed title with blank content exits without a prompt.
        // The dialog cannot be cancelled; OK finishes the screen and No just dismisses it.
        if (!TextUtils.isEmpty(etContent.getText().toString().trim())) {
            new AlertDialog.Builder(this)
                    .setTitle(Html.fromHtml("<font color='#f0862e'>提示</font>"))
                    .setMessage("编辑未保存，是否退出")
                    .setCancelable(false)
                    .setPositiveButton(R.string.msg_button_ok, (dialog, which) -> finish())
                    .setNegativeButton(R.string.msg_button_no, (dialog, which) -> dialog.dismiss())
                    .show();

        } else {
            finish();
        }
    }

}
