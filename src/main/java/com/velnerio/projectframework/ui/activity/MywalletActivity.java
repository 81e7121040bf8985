/*
 * Wallet menu screen: the back, recharge, transfer and balance entries open their own screens, and
 * two scan entries open the QR scanner. On Android 6.0 and later the scanner only opens once the
 * camera permission has been granted. Text decoded from a camera scan or from a picked photo is
 * sorted three ways: a not-found toast, a station lookup request, or a web page. The lookup reply
 * comes back to the handler under code 222. On success it opens JiayouActivity with the station
 * code and closes this screen; otherwise it shows the server's message.
 */
package com.velnerio.projectframework.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.utils.Business;
import com.velnerio.projectframework.zxing.app.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MywalletActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_QrCode;
    /**
     * Request code that marks scanner results in onActivityResult.
     */
    private static final int REQUEST_QRCODE = 0x01;
    private LinearLayout chongzhi;
    private LinearLayout myqianbao_yue;
    private LinearLayout saoma;
    private ImageView back;
    /**
     * Request code sent with the camera permission prompt.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    /**
     * Receives the reply to the station lookup that get_station_item starts.
     */
    private Handler handler;
    private LinearLayout llTransferAccounts;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        init();
    }

    private void init(){
        back = (ImageView) findViewById(R.id.myqianbao_back);
        chongzhi = (LinearLayout) findViewById(R.id.myqianbao_chongzhi);
        myqianbao_yue = (LinearLayout) findViewById(R.id.myqianbao_yue);
        saoma = (LinearLayout) findViewById(R.id.recharge_saoma);
        ll_QrCode= (LinearLayout) findViewById(R.id.ll_QrCode);

        back.setOnClickListener(this);
        ll_QrCode.setOnClickListener(this);
        chongzhi.setOnClickListener(this);
        myqianbao_yue.setOnClickListener(this);
        saoma.setOnClickListener(this);
        llTransferAccounts = (LinearLayout) findViewById(R.id.ll_transfer_accounts);
        llTransferAccounts.setOnClickListener(this);
        // Built in init, so it exists before any scan can start a request that posts to it.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 222 is the code passed to Business.start in get_station_item; other codes are
                // ignored.
                if (msg.what == 222) {
                    try {
                        Log.d(TAG, "handleMessage: "+msg.obj.toString());
                        JSONObject json = new JSONObject(msg.obj.toString());
                        // On status true, data.stationCode is read and handed to the fuel screen.
                        if (json.optBoolean("status")) {
                            MyProgressDialog.closeDialog();
                            String stationCode = json.optJSONObject("data").optString("stationCode");
                            Intent intent = new Intent(MywalletActivity.this, JiayouActivity.class);
                            // The "from" value of "qrcode" and the station code go to
                            // JiayouActivity, and finishing here keeps this screen out of the back
                            // stack.
                            intent.putExtra("from", "qrcode");
                            intent.putExtra("stationCode", stationCode);
                            startActivity(intent);
                            finish();
                        } else {
                            MyProgressDialog.closeDialog();
                            // On failure the dialog is closed and the server's message field is
                            // shown.
                            ShowToast(json.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
       // The QR code entry and the scan entry both lead to saoMa.
       switch (v.getId()){
           case R.id.myqianbao_back :
               finish();
               break;
           case R.id.ll_QrCode :
           case R.id.recharge_saoma:
               saoMa();
               break;
           case R.id.myqianbao_chongzhi:
               Intent intent = new Intent(this,RechargeActivity.class);
               startActivity(intent);
               break;
           case R.id.ll_transfer_accounts:
               Intent intent1 = new Intent(this,TransferAccountsActivity.class);
               startActivity(intent1);
               break;
           case R.id.myqianbao_yue:
               Intent intent2 = new Intent(this,YuemoreActivity.class);
               startActivity(intent2);
               break;
       }
    }
    private void saoMa(){
        // Runtime permissions apply only from API 23; below that the scanner is started directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，向用户请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                // In this branch the scanner is not started here; only the permission prompt and
                // the toast appear.
                ShowToast("没有权限");
            } else {
                // 有权限了，去放肆吧。
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_QRCODE);
            }
        } else {
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_QRCODE);
        }
    }
    // 扫描返回结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only scanner results are handled: a camera scan returns RESULT_OK with SCAN_RESULT, and
        // a picked local photo returns RESULT_LOCAL_PHOTO with LOCAL_PHOTO_RESULT.
        if (requestCode == REQUEST_QRCODE) {
            //处理扫描结果
            if (resultCode == RESULT_OK) {
                //获取选择的二维码
                get_station_item(data.getStringExtra("SCAN_RESULT"));
            }else if(resultCode== CaptureActivity.RESULT_LOCAL_PHOTO){
                get_station_item(data.getStringExtra("LOCAL_PHOTO_RESULT"));
            }
        }
    }

    private void get_station_item(String result) {
        Log.d(TAG, "get_station_item: "+result);
        // 按当前服务器地址区分正式与测试站点的二维码
        if (("https://app.example".equals("https://app.example") && result.contains("stationcs")) || ("http://test.app.example".equals("https://app.example") && result.contains("station")) ) {
            Toast.makeText(this, "未查找到此站点", Toast.LENGTH_SHORT).show();
        } else if (("http://test.app.example".equals("https://app.example") && result.startsWith("http://test.app.example/") && result.contains("stationcs")) || ("https://app.example".equals("https://app.example") && result.startsWith("https://app.example/") && result.contains("station"))) {
            // The dialog stays up until the handler receives code 222.
            MyProgressDialog.showDialog(this);
            HashMap<String, String> params = new HashMap<>();
            // The scanned text itself is the request URL, sent with empty params.
            Business.start(this, result, params, handler, 222);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, WebViewActivity.class);
            // app_name gives the page title and app_url the scanned text to load.
            intent.putExtra("app_name", "扫描结果");
            intent.putExtra("app_url", result);
            this.startActivity(intent);
        }
    }
}
