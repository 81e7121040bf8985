/*
 * Shows a comment-entry screen whose back button closes the activity. Its submit button passes a
 * fixed confirmation text to the inherited ShowImage helper and never reads or sends the text
 * field.
 */
package com.velnerio.projectframework.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.base.BaseActivity;

public class JiayouzhanpinglunActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView back,submit;
    private EditText eText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiayouzhanpinglun);
        init();
    }

    private void init()
    {
        back = findViewById(R.id.jiayouzhan_pinglun_back);
        submit = findViewById(R.id.jiayouzhan_pinglun_submit);
        eText = findViewById(R.id.jiayouzhan_pinglun_et);

        back.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches by view id. Only the back and submit buttons register this listener, so other
        // ids never reach here.
        switch (v.getId()){
            case R.id.jiayouzhan_pinglun_back:
                finish();
                break;
            case R.id.jiayouzhan_pinglun_submit:
                ShowImage(this,null,"\t\t提交成功\t\t");
                break;

        }
    }
}
