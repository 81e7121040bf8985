/*
 * Runs the payment screen for a fuel station, a gas station or a parts-and-repair shop, where the
 * user picks a plate, a gun or part type and a fuel, then enters a quantity or an amount. The
 * station comes from a Basebean in the intent, or from a station lookup when the intent's "from"
 * extra is "qrcode". Every request goes through Business.start with the one Handler built in init
 * and a numeric code, and that Handler's switch applies each reply to the views and fields under
 * that code. stationType and discountType, set in either path, decide the hints, which rows show,
 * which list is asked for and how payment is routed. On pay, if beans plus balance cover the total
 * the screen pays directly; otherwise it opens OrderActivity with the shortfall.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.CashierInputFilter;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.app.VelnerioApplication;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.Basebean;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.dialog.SelectChepaiDialog;
import com.velnerio.projectframework.ui.dialog.SelectFuelTypeDialog;
import com.velnerio.projectframework.ui.dialog.SelectyouqiangDialog;
import com.velnerio.projectframework.utils.Business;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the back button, the pay button and the fuel, plate
 * and gun rows, so every click is handled in onClick below.
 */
public class JiayouActivity extends BaseActivity implements View.OnClickListener{
    private TextView youhuiquan;
    private TextView title;
    private ImageView image;
    private ImageView jiayou_pay;
    private ImageView back;
    private EditText moneyeText;
    private TextView shifu;
    private TextView tvBalanceType;
    private TextView tvPeasNum;
    private TextView tvBalance;
    private TextView tvBalanceNum;
    private FrameLayout flAccountPeas;
    private LinearLayout llFuelChoose;
    private TextView tvFuelType;
    private TextView tvFuelPrice;
    private RelativeLayout rlFuelChoose;
    private LinearLayout llCarIdChoose;
    private TextView tvCarId;
    private LinearLayout llOilGunChoose;
    private TextView tvOilGun;
    /**
     * Holds the oil-bean count from the account reply (230); it is shown only when the bean label
     * reads 油豆.
     */
    private String oil;
    /**
     * Holds the balance from the account reply, kept as the raw string from the server.
     */
    private String balance;
    /**
     * Holds the gas-bean count from the account reply; it is shown only when the bean label reads
     * 气豆.
     */
    private String peas;
    /**
     * Set only outside the qrcode path. arg1 is the station id (sent as stationId and companyId),
     * arg2 the title, arg4 the image name, arg12 stationType and arg13 discountType.
     */
    private Basebean basebean;
    private SelectFuelTypeDialog dialog_youqiang;
    /**
     * Rebuilt from each fuel-list reply (250). At pay time the entry at index supplies the
     * fuelType code that is sent.
     */
    private ArrayList<Basebean> fuelTypeList = null;
    private Handler handler;
    private SelectChepaiDialog dialog_chepai;
    private ArrayList<String> dataList = null;
    /**
     * Tells the gun or part-type reply (200) what to do. 0, set by GET_COMMON, fills in the first
     * entry; 1, set by a gun-row click, opens a chooser; the starting -1 does neither.
     */
    private int oil_gun_flag = -1;
    /**
     * The station object from the lookup reply (222). It stays null outside the qrcode path, or
     * when the reply has no data.
     */
    private JSONObject station;
    /**
     * "1" marks an oil station (油枪号 hint), "2" a gas station (喷枪号) and "3" parts and repair (汽配类型,
     * amount entered directly, fuel row hidden). Any other value, including null, falls through
     * each of these branches.
     */
    private String stationType;
    /**
     * "1" shows the beans frame; at pay time "1" and "0" pick different recharge types.
     */
    private String discountType;
    /**
     * The fuel position read from the fuel dialog when pay is pressed; it stays 0 if no fuel
     * dialog was ever built.
     */
    private int index;
    /**
     * Set by the first yuepay or yuepayother call, so only that call sends a request; its reply
     * (240) finishes the screen.
     */
    private boolean ispay=false;

    /**
     * Sets the layout before init, because init looks up views from it. onResume then runs under
     * the normal lifecycle, clears the inputs and asks the server again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiayou);
        init();
    }

    /**
     * The handler must exist before the first request below, because every Business.start call
     * passes it to receive the reply.
     */
    private void init(){
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each case turns msg.obj into text, parses it as JSON and acts only when "status"
                // is "0". A JSONException is printed and otherwise ignored, except in 240.
                switch (msg.what){
                    //获取车牌
                    case 211:
                        // dataList is filled by the plate replies (211, 210) and the gun or
                        // part-type reply (200); each dialog gets its own copy of what it shows.
                        if(dataList==null) {
                            dataList = new ArrayList<>();
                        }
                        else{
                            dataList.clear();
                        }
                        try {
                            JSONObject jsonObject=new JSONObject(msg.obj.toString());
                            if("0".equals(jsonObject.optString("status"))){
                                JSONArray jsonArray=jsonObject.optJSONArray("data");
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject object=jsonArray.optJSONObject(i);
                                    Basebean bb=new Basebean();
                                    bb.setArg1(object.optString("id"));
                                    bb.setArg2(object.optString("userId"));
                                    // Only carNo is kept. The server's order is the list order,
                                    // and entry 0 becomes the default plate.
                                    dataList.add(object.optString("carNo"));
                                }
                                // With no plates, tvCarId keeps whatever it held, such as the
                                // empty text set by defaultvalue, so pay later asks for a plate.
                                if(!dataList.isEmpty()){
                                    tvCarId.setText(dataList.get(0));
                                }
                            }
                            MyProgressDialog.closeDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    //获取车牌并弹框选择
                    case 210:
                        // This reply comes from a plate-row click (SelectCarNumber(1)). It
                        // rebuilds the same list but opens a chooser instead of filling the
                        // default.
                        MyProgressDialog.closeDialog();
                        if(dataList==null) {
                            dataList = new ArrayList<>();
                        }
                        else{
                            dataList.clear();
                        }
                        try {
                            JSONObject jsonObject=new JSONObject(msg.obj.toString());
                            if("0".equals(jsonObject.optString("status"))){
                                JSONArray jsonArray=jsonObject.optJSONArray("data");
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject object=jsonArray.optJSONObject(i);
                                    Basebean bb=new Basebean();
                                    bb.setArg1(object.optString("id"));
                                    bb.setArg2(object.optString("userId"));
                                    dataList.add(object.optString("carNo"));
                                }
                                dialog_chepai=new SelectChepaiDialog(JiayouActivity.this,getWindowManager(),new ArrayList<>(dataList),tvCarId);
                                //提交车牌更新
                                dialog_chepai.getBaocun().setOnClickListener(v -> {
                                    // An empty plate is rejected before ToolUtils.isCorrectCarNum
                                    // is asked. Any rejected plate shows a toast and sends
                                    // nothing.
                                    if(!"".equals(dialog_chepai.getChepai())&&ToolUtils.isCorrectCarNum(dialog_chepai.getChepai())){
                                        MyProgressDialog.showDialog(JiayouActivity.this);
                                        HashMap<String, String> mapParams=new HashMap<>();
                                        mapParams.put("carNo",dialog_chepai.getChepai());
                                        Business.start(JiayouActivity.this, "https://server.example/api/updatecarinfo.do",mapParams,handler,220);
                                    }
                                    else{
                                        ShowToast("请输入正确的车牌号");
                                    }
                                });
                                dialog_chepai.ShowDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    //获取枪号或汽配类型
                    case 200:
                        MyProgressDialog.closeDialog();
                        if(dataList==null) {
                            dataList = new ArrayList<>();
                        }
                        else{
                            dataList.clear();
                        }
                        try {
                            JSONObject jsonObject=new JSONObject(msg.obj.toString());
                            if("0".equals(jsonObject.optString("status"))){
                                JSONArray jsonArray=jsonObject.optJSONArray("data");
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject object=jsonArray.optJSONObject(i);
                                    Basebean bb=new Basebean();
                                    bb.setArg1(object.optString("key"));
                                    bb.setArg2(object.optString("value"));
                                    // Only the display value is kept. The key is put in a Basebean
                                    // that is not stored.
                                    dataList.add(object.optString("value"));
                                }
                                // A flag of 0 means GET_COMMON asked, so the first gun or part
                                // type becomes the default. A flag of 1 means the user tapped the
                                // row, so a chooser opens.
                                if(oil_gun_flag==0){
                                    tvOilGun.setText(dataList.get(0));
                                }
                                else if(oil_gun_flag==1){
                                    new SelectyouqiangDialog(JiayouActivity.this,getWindowManager(),new ArrayList<>(dataList),tvOilGun).ShowDialog();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Reply to the plate update. On success the plate is read again from
                    // dialog_chepai, the chooser built in 210 whose save button started this
                    // request.
                    case 220:
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject jsonObject=new JSONObject(msg.obj.toString());
                            if("0".equals(jsonObject.optString("status"))){
                                ShowToast("更新成功");
                                tvCarId.setText(dialog_chepai.getChepai());
                                dialog_chepai.closeDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    //余额或者豆子
                    case 230:
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject jsonObject=new JSONObject(msg.obj.toString());
                            if("0".equals(jsonObject.optString("status"))){
                                JSONObject data=jsonObject.optJSONObject("data");
                                peas=data.optString("peas");
                                oil=data.optString("oil");
                                balance=data.optString("balance");
                                String type=tvBalanceType.getText().toString();
                                if("气豆".equals(type)){
                                    tvPeasNum.setText(peas);
                                }
                                else if("油豆".equals(type)){
                                    tvPeasNum.setText(oil);
                                }
                                // The balance is shown whatever the label says.
                                tvBalanceNum.setText(balance);
                            }
                            MyProgressDialog.closeDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    //扫一扫
                    case 222:
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject object=new JSONObject(msg.obj.toString());
                            if("0".equals(object.optString("status"))){
                                // The station is kept so that later fuel-list requests and
                                // payments can read its id.
                                station=object.optJSONObject("data");
                                try {
                                    if(station!=null){
                                        stationType = station.optString("stationType");
                                        discountType = station.optString("discountType");
                                        // The gun list, the beans row and its amount follow the station, known only now.
                                        GET_COMMON();
                                        flAccountPeas.setVisibility("1".equals(discountType) ? View.VISIBLE : View.GONE);
                                        // Unlike the intent path, which sets no label for
                                        // stationType "3", this sets 气豆 for every value other than
                                        // "1".
                                        tvBalanceType.setText("1".equals(stationType) ? "油豆" : "气豆");
                                        // The account is fetched again after the label is set, so
                                        // its reply shows the matching bean count. The request
                                        // made from onResume ran before the label existed.
                                        getuseraccount();
                                        title.setText(station.optString("stationName"));
                                        // The image is built from the shared statics base plus the
                                        // station's describeImg name.
                                        Glide.with(JiayouActivity.this).load("https://server.example/statics/"+station.optString("describeImg")).into(image);
                                        if ("1".equals(stationType)){
                                            moneyeText.setHint("请输入加液量（KG/L）");
                                            tvOilGun.setHint("油枪号");
                                        }
                                        else if("2".equals(stationType)){
                                            moneyeText.setHint("请输入加液量（KG/L）");
                                            tvOilGun.setHint("喷枪号");
                                        }
                                        else if("3".equals(stationType)){
                                            moneyeText.setHint("请输入汽配汽修金额");
                                            tvOilGun.setHint("汽配类型");
                                        }
                                        // Parts and repair need no fuel, so the fuel row is hidden
                                        // only for "3".
                                        if("3".equals(station.optString("stationType"))){
                                            llFuelChoose.setVisibility(View.GONE);
                                        }
                                        else{
                                            llFuelChoose.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    else{
                                        ShowToast("站点信息不存在");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    //燃料类型查询
                    case 250:
                        MyProgressDialog.closeDialog();
                        if(fuelTypeList==null) {
                            fuelTypeList = new ArrayList<>();
                        }
                        else{
                            fuelTypeList.clear();
                        }
                        try {
                            JSONObject jsonObject=new JSONObject(msg.obj.toString());
                            if("0".equals(jsonObject.optString("status"))){
                                JSONArray jsonArray=jsonObject.optJSONArray("data");
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject object=jsonArray.optJSONObject(i);
                                    Basebean bb=new Basebean();
                                    String type=object.optString("fuelDetail");
                                    // Keeps the text after the first "|", so "a|92#" gives "92#".
                                    // Without a "|", indexOf gives -1 and the whole string is
                                    // kept.
                                    bb.setArg1(type.substring(type.indexOf("|")+1));
                                    bb.setArg2(object.optString("fuelPrice"));
                                    // fuelType is the code later sent as fuelType or fuel_type
                                    // when paying.
                                    bb.setArg3(object.optString("fuelType"));
                                    fuelTypeList.add(bb);
                                }
                                dialog_youqiang=new SelectFuelTypeDialog(JiayouActivity.this,getWindowManager(),fuelTypeList,tvFuelType,tvFuelPrice);
                                dialog_youqiang.ShowDialog();
                                // On a pick, the total is recomputed from tvFuelPrice, not from
                                // the listener's price argument, and only when a quantity is
                                // already entered. Unlike the text watcher, this path also
                                // disables pay when the total is zero.
                                dialog_youqiang.setOnSelectListener((fuelName,price)->{
                                    if(!moneyeText.getText().toString().trim().equals("")){
                                        BigDecimal bigDecimal_unitprice=new BigDecimal(tvFuelPrice.getText().toString());
                                        BigDecimal bigDecimal_money=new BigDecimal(moneyeText.getText().toString().trim());
                                        // Quantity times unit price, rounded half up to cents. For
                                        // example, 12.5 × 6.37 = 79.625, which becomes 79.63.
                                        BigDecimal result=bigDecimal_money.multiply(bigDecimal_unitprice).setScale(2,BigDecimal.ROUND_HALF_UP);
                                        String money=result.toString();
                                        // The product is compared as a float so that "0.00" and
                                        // any zero result count as no payment.
                                        if(Float.valueOf(money)>0){
                                            shifu.setText(money);
                                            jiayou_pay.setImageResource(R.drawable.yijianjiayou_btn_37);
                                            jiayou_pay.setEnabled(true);
                                        }
                                        else{
                                            shifu.setText("0.00");
                                            jiayou_pay.setImageResource(R.drawable.dingdanqueren_37);
                                            jiayou_pay.setEnabled(false);
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Reply to either payment request. Every outcome, including a parse error,
                    // ends the screen; only success also opens MycostlogActivity.
                    case 240:
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject jsonObject=new JSONObject(msg.obj.toString());
                            Log.d("JiayouActivity",jsonObject.toString());
                            if("0".equals(jsonObject.optString("status"))){
                                ShowToast("支付成功");
                                startActivity(new Intent(JiayouActivity.this,MycostlogActivity.class));
                                finish();
                            }
                            else{
                                ShowToast("支付失败");
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        back=(ImageView) findViewById(R.id.dingdan_back);
        jiayou_pay=(ImageView) findViewById(R.id.jiayou_pay);
        moneyeText=(EditText) findViewById(R.id.dingdan_money_et);
        InputFilter[] filters = {new CashierInputFilter()};
        moneyeText.setFilters(filters);
        // Pay starts disabled and is enabled only once a nonzero total is shown.
        jiayou_pay.setEnabled(false);
        image = (ImageView) findViewById(R.id.dingdanqueren_iv);
        title=(TextView)findViewById(R.id.dingdanqueren_title);
        youhuiquan= (TextView) findViewById(R.id.dingdanqueren_yhq);
        flAccountPeas=(FrameLayout) findViewById(R.id.fl_account_peas);
        tvBalanceType=(TextView) findViewById(R.id.tv_account_balance_type);
        tvPeasNum=(TextView) findViewById(R.id.tv_peas_num);
        tvBalance=(TextView) findViewById(R.id.tv_account_balance);
        tvBalanceNum=(TextView) findViewById(R.id.dingdanqueren_yd);
        // This label is fixed here and never changed later.
        tvBalance.setText("途悠豆");
        llFuelChoose=(LinearLayout) findViewById(R.id.ll_fuel_choose);
        rlFuelChoose=(RelativeLayout) findViewById(R.id.rl_fuel_choose);
        rlFuelChoose.setOnClickListener(this);
        tvFuelType=(TextView) findViewById(R.id.tv_fuel_type);
        tvFuelPrice=(TextView) findViewById(R.id.tv_fuel_price);
        llCarIdChoose=(LinearLayout) findViewById(R.id.ll_car_id_choose);
        llCarIdChoose.setOnClickListener(this);
        tvCarId=(TextView) findViewById(R.id.tv_carid);
        llOilGunChoose=(LinearLayout) findViewById(R.id.ll_oil_gun_choose);
        llOilGunChoose.setOnClickListener(this);
        tvOilGun=(TextView)findViewById(R.id.tv_oil_gun);
        shifu = (TextView) findViewById(R.id.dingdanqueren_money);

        //金额输入框的输入改变的时候监听
        moneyeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Blank input resets the total to 0.00 and disables pay.
                if(!"".equals(s.toString().trim())) {
                    // 如果是汽配汽修
                    if ("3".equals(stationType)) {
                        if(Float.valueOf(s.toString().trim())>0){
                            shifu.setText(s.toString().trim());
                        }
                        else{
                            shifu.setText("0.00");
                        }
                    }
                    else {
                        // tvFuelPrice holds a number: 0.00 from the layout until a fuel is picked.
                        BigDecimal bigDecimal_unitprice=new BigDecimal(tvFuelPrice.getText().toString());
                        BigDecimal bigDecimal_money=new BigDecimal(s.toString().trim());
                        // The same rounding as the fuel pick. For example, 40 × 7.05 gives 282.00.
                        BigDecimal money=bigDecimal_money.multiply(bigDecimal_unitprice).setScale(2,BigDecimal.ROUND_HALF_UP);
                        String total=money.toString();
                        if(Float.valueOf(total)>0) {
                            shifu.setText(total);
                        }
                        else{
                            shifu.setText("0.00");
                        }
                    }
                    //判断金额是否为零
                    if (!"0.00".equals(shifu.getText().toString().trim()) && !"0.0".equals(shifu.getText().toString().trim()) && !"0".equals(shifu.getText().toString().trim())) {
                        jiayou_pay.setImageResource(R.drawable.yijianjiayou_btn_37);
                        jiayou_pay.setEnabled(true);
                    }
                }
                else{
                    shifu.setText("0.00");
                    jiayou_pay.setImageResource(R.drawable.dingdanqueren_37);
                    jiayou_pay.setEnabled(false);
                }
            }
        });
        jiayou_pay.setOnClickListener(this);
        back.setOnClickListener(this);

        // The intent's "from" extra picks the path: "qrcode" looks the station up by code, and
        // anything else reads the Basebean extra.
        if("qrcode".equals(getIntent().getStringExtra("from"))){
            //二维码来的
            //请求网络
            get_station_item();
        }
        else{
            basebean=(Basebean) getIntent().getSerializableExtra("Basebean");
            stationType = basebean.getArg12();
            discountType = basebean.getArg13();
            Glide.with(JiayouActivity.this).load("https://server.example/statics/" + basebean.getArg4()).into(image);
            title.setText(basebean.getArg2());
            // The hints here follow the intent's "type" extra, while the fuel row below follows
            // stationType from the Basebean.
            if ("1".equals(getIntent().getStringExtra("type"))) {
                moneyeText.setHint("请输入加液量（KG/L）");
                tvOilGun.setHint("油枪号");
            } else if ("2".equals(getIntent().getStringExtra("type"))) {
                moneyeText.setHint("请输入加液量（KG/L）");
                tvOilGun.setHint("喷枪号");
            } else if ("3".equals(getIntent().getStringExtra("type"))) {
                moneyeText.setHint("请输入汽配汽修金额");
                tvOilGun.setHint("汽配类型");
            }
            if("3".equals(stationType)){
                llFuelChoose.setVisibility(View.GONE);
            }
            else{
                llFuelChoose.setVisibility(View.VISIBLE);
            }
            // In the qrcode path stationType is known only with the station reply, which asks then.
            GET_COMMON();
        }
        // Asks for the plate list so the first plate becomes the default; onResume asks again.
        SelectCarNumber(0);
        // Likewise discountType is still null in the qrcode path, so the peas frame is hidden
        // until the 222 reply sets it.
        if("1".equals(discountType)){
            flAccountPeas.setVisibility(View.VISIBLE);
            if("1".equals(stationType)) {
                tvBalanceType.setText("油豆");
            }
            else if("2".equals(stationType)){
                tvBalanceType.setText("气豆");
            }
        }
        else{
            flAccountPeas.setVisibility(View.GONE);
        }
    }

    /**
     * Sends no parameters; the reply is handled as 230 and fills the bean and balance views.
     */
    private void getuseraccount(){
        MyProgressDialog.showDialog(this);
        Business.start(this,"https://server.example/api/getuseraccount.do",new HashMap<String,String>(),handler,230);
    }

    /**
     * Runs on every return to the screen, such as back from OrderActivity. It clears the form and
     * fetches account, plates and gun list again. In the qrcode path the first call runs with
     * stationType still null, so it asks for oil_gun, and the 222 reply asks again with the right
     * type.
     */
    @Override
    protected void onResume() {
        super.onResume();
        defaultvalue();
        getuseraccount();
        SelectCarNumber(0);
        GET_COMMON();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dingdan_back:
                finish();
                break;
            case R.id.rl_fuel_choose:
                // In the qrcode path the station is known only once its reply (222) has set it.
                if("qrcode".equals(getIntent().getStringExtra("from"))&&station==null){
                    ShowToast("站点信息不存在");
                    break;
                }
                MyProgressDialog.showDialog(this);
                HashMap<String,String> map=new HashMap<>();
                if("qrcode".equals(getIntent().getStringExtra("from"))){
                    // The station id comes from the lookup reply in the qrcode path and from the
                    // Basebean otherwise.
                    map.put("stationId",""+station.optString("id"));
                }
                else{
                    map.put("stationId", basebean.getArg1());
                }
                Business.start(this, "https://server.example/api/getfuellistinapp.do",map,handler,250);
                break;
            case R.id.ll_car_id_choose:
                SelectCarNumber(1);
                break;
            case R.id.ll_oil_gun_choose:
                MyProgressDialog.showDialog(this);
                HashMap<String,String> mmap=new HashMap<>();
                // The request type follows stationType, as in GET_COMMON.
                if("3".equals(stationType)){
                    mmap.put("type","car_repair");
                }
                else{
                    mmap.put("type", "oil_gun");
                }
                // A flag of 1 makes the 200 reply open the chooser instead of filling the first
                // entry.
                oil_gun_flag=1;
                Business.start(this, "https://server.example/api/common.do",mmap,handler,200);
                break;
            case R.id.jiayou_pay:
                // Reads the chosen fuel position now, because the pay paths below index
                // fuelTypeList with it.
                if(dialog_youqiang!=null) {
                    index=dialog_youqiang.getPosition();
                }
                //汽配汽修不需要燃料类型
                if(TextUtils.isEmpty(tvFuelType.getText().toString().trim())&&!"3".equals(stationType)){
                    ShowToast("请先选择燃料类型");
                }
                else if(TextUtils.isEmpty(tvCarId.getText().toString().trim())){
                    ShowToast("请先选择车牌号");
                }
                else if(TextUtils.isEmpty(tvOilGun.getText().toString().trim())){
                    if("3".equals(stationType)) {
                        ShowToast("请先选择汽配类型");
                    }else {
                        ShowToast("请先选择喷枪");
                    }
                }
                else if(TextUtils.isEmpty(moneyeText.getText().toString().trim())){
                    if("3".equals(stationType)){
                        ShowToast("请输入金额");
                    }
                    else{
                        ShowToast("请输入数量");
                    }
                }
                else if("0.00".equals(shifu.getText().toString().trim())||"0.0".equals(shifu.getText().toString().trim())||"0".equals(shifu.getText().toString().trim())){
                    ShowToast("支付金额为0");
                }
                else{
                    // These parse the shown texts, so tvPeasNum and tvBalanceNum must hold
                    // numbers, such as those set by the 230 reply.
                    BigDecimal peas=new BigDecimal(tvPeasNum.getText().toString()); //豆子数
                    BigDecimal balance=new BigDecimal(tvBalanceNum.getText().toString()); //余额数
                    BigDecimal money=new BigDecimal(shifu.getText().toString()); //需要金额
                    //豆子加余额不足时转到订单页
                    if((peas.add(balance)).compareTo(money)!=0&&(peas.add(balance)).compareTo(money)!=1){
                        // The shortfall still to pay. For example, 20 beans plus a balance of
                        // 30.50 against 79.63 gives 29.13.
                        BigDecimal difference=money.subtract(peas.add(balance));  //金额和油豆余额相减的差值
                        Intent intent=new Intent(JiayouActivity.this, OrderActivity.class);
                        if(!"qrcode".equals(getIntent().getStringExtra("from"))) {
                            intent.putExtra("companyId", basebean.getArg1());
                        }
                        else{
                            intent.putExtra("companyId",station.optString("id"));
                        }
                        intent.putExtra("chepai", tvCarId.getText().toString());
                        intent.putExtra("shifu", shifu.getText().toString());
                        intent.putExtra("gun_num", tvOilGun.getText().toString());
                        intent.putExtra("stationType", stationType);
                        Log.d(TAG, "onClick: "+stationType);
                        intent.putExtra("discountType", discountType);
                        intent.putExtra("difference", difference.toString());
                        intent.putExtra("stationName", title.getText().toString());
                        intent.putExtra("fuelDetail", tvFuelType.getText().toString());
                        intent.putExtra("unit", moneyeText.getText().toString());
                        // The extra named balance carries beans plus balance combined, not the
                        // balance alone.
                        intent.putExtra("balance", peas.add(balance).toString());

                        //判断是什么加油站
                        //油站
                        if ("1".equals(stationType)) {
                            new AlertDialog.Builder(JiayouActivity.this).setTitle(Html.fromHtml("<font color='#f0862e'>订单确认</font>")).setMessage("加液数量：" + moneyeText.getText().toString().trim() + "(KG/L)" + "\n加液单价：" + tvFuelPrice.getText().toString().trim() + "(KG/L)" + "\n加液总价：" + shifu.getText().toString().trim()).setCancelable(false).setPositiveButton(R.string.msg_button_ok, (dialog, which) -> {
                                intent.putExtra("title", tvCarId.getText().toString() + "油气支付");
                                intent.putExtra("money", moneyeText.getText().toString());
                                // The bean count is passed as a BigDecimal, which is Serializable.
                                intent.putExtra("peas", peas);
                                intent.putExtra("fuel_type", fuelTypeList.get(index).getArg3());
                                    //支付方式设置
                                    if ("1".equals(discountType)) {
                                        intent.putExtra("recharge_type", "2");
                                    } else if ("0".equals(discountType)) {
                                        intent.putExtra("recharge_type", "3");
                                    }
                                    // amountType copies whatever recharge_type was just set on the
                                    // same intent.
                                    intent.putExtra("amountType", intent.getStringExtra("recharge_type"));
                                    startActivity(intent);

                            }).setNegativeButton(R.string.msg_button_no, (dialog, which) -> dialog.dismiss()).show();
                        }
                        //气站
                        else if ("2".equals(stationType)) {
                            new AlertDialog.Builder(JiayouActivity.this).setTitle(Html.fromHtml("<font color='#f0862e'>订单确认</font>")).setMessage("加液数量：" + moneyeText.getText().toString().trim() + "(KG/L)" + "\n加液单价：" + tvFuelPrice.getText().toString().trim() + "(KG/L)" + "\n加液总价：" + shifu.getText().toString().trim()).setCancelable(false).setPositiveButton(R.string.msg_button_ok, (dialog, which) -> {
                                intent.putExtra("title", tvCarId.getText().toString() + "油气支付");
                                intent.putExtra("money", moneyeText.getText().toString());
                                intent.putExtra("difference", difference.toString());
                                intent.putExtra("peas", peas);
                                intent.putExtra("fuel_type", fuelTypeList.get(index).getArg3());
                                //支付方式设置
                                    if ("1".equals(discountType)) {
                                        intent.putExtra("recharge_type", "1");
                                    } else if ("0".equals(discountType)) {
                                        intent.putExtra("recharge_type", "3");
                                    }
                                    intent.putExtra("amountType", intent.getStringExtra("recharge_type"));

                                    startActivity(intent);
                            }).setNegativeButton(R.string.msg_button_no, (dialog, which) -> dialog.dismiss()).show();
                        }
                        else {
                            // Any stationType other than "1" or "2" lands here with recharge type
                            // "3". This activity is also registered with the application object
                            // before leaving.
                            new AlertDialog.Builder(JiayouActivity.this).setTitle(Html.fromHtml("<font color='#f0862e'>订单确认</font>")).setMessage("订单类型：" + tvOilGun.getText().toString() + "\n订单价格：" + shifu.getText().toString().trim()).setCancelable(false).setPositiveButton(R.string.msg_button_ok, (dialog, which) -> {

                                intent.putExtra("recharge_type", "3");
                                intent.putExtra("amountType", "3");
                                startActivity(intent);
                                VelnerioApplication.getApplication().addActivity(JiayouActivity.this);

                            }).setNegativeButton(R.string.msg_button_no, (dialog, which) -> dialog.dismiss()).show();
                        }
                    }
                    else{
                        //豆子加余额足够时直接支付
                        if("1".equals(stationType)||"2".equals(stationType)) {
                            new AlertDialog.Builder(JiayouActivity.this).setTitle(Html.fromHtml("<font color='#f0862e'>订单确认</font>")).setMessage("加液数量：" + moneyeText.getText().toString().trim() + "(KG/L)" + "\n加液单价：" + tvFuelPrice.getText().toString().trim() + "(KG/L)" + "\n加液总价：" + shifu.getText().toString().trim())
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.msg_button_ok, (dialog, which) -> yuepay())
                                    .setNegativeButton(R.string.msg_button_no, (dialog, which) -> dialog.dismiss()).show();
                        }
                        else if("3".equals(stationType)) {
                            new AlertDialog.Builder(JiayouActivity.this).setTitle(Html.fromHtml("<font color='#f0862e'>订单确认</font>")).setMessage("订单类型：" + tvOilGun.getText().toString() + "\n订单价格：" + shifu.getText().toString().trim()).setCancelable(false).setPositiveButton(R.string.msg_button_ok, (dialog, which) ->
                                    yuepayother()
                            ).setNegativeButton(R.string.msg_button_no, (dialog, which) -> dialog.dismiss()).show();
                        }
                        else{
                            // Reached only when stationType is none of "1", "2" or "3", for
                            // example null before the station lookup returns.
                            ShowToast("支付超时");
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still open when the screen goes away.
        MyProgressDialog.closeDialog();
    }

    /**
     * Pays a fuel or gas order from the account. payPeas is the computed total, rechargeType is
     * stationType, and fuelType comes from fuelTypeList at index.
     */
    private synchronized void yuepay(){
        if(!ispay) {
            ispay=true;
            MyProgressDialog.showDialog(JiayouActivity.this);
            HashMap<String, String> map = new HashMap<>();
            if (!"qrcode".equals(getIntent().getStringExtra("from"))) {
                map.put("companyId", basebean.getArg1());
            } else {
                map.put("companyId", station.optString("id"));
            }
            map.put("payCarNo", tvCarId.getText().toString());
            map.put("payPeas", shifu.getText().toString());
            map.put("unit", moneyeText.getText().toString());
            map.put("payTitle", "APP余额支付");
            map.put("gunNo", tvOilGun.getText().toString());
            map.put("fuelType", fuelTypeList.get(index).getArg3());
            map.put("rechargeType", stationType);
            Business.start(JiayouActivity.this, "https://server.example/api/paybyapp.do", map, handler, 240);
        }
    }

    //获取车牌 0默认显示第一个 1车牌弹框
    private void SelectCarNumber(int show){
        Business.start(JiayouActivity.this,"https://server.example/api/getcarlist.do",new HashMap<String,String>(),handler,show==0?211:210);
    }

    /**
     * Pays a parts or repair order from the account. It sends no unit, gun or fuel; payTitle is
     * the chosen part type.
     */
    private synchronized void yuepayother(){
        if(!ispay) {
            ispay=true;
            MyProgressDialog.showDialog(JiayouActivity.this);
            HashMap<String, String> map = new HashMap<>();
            if (!"qrcode".equals(getIntent().getStringExtra("from"))) {
                map.put("companyId", basebean.getArg1());
            } else {
                map.put("companyId", station.optString("id"));
            }
            map.put("payCarNo", tvCarId.getText().toString());
            map.put("payPeas", shifu.getText().toString());
            map.put("payTitle", tvOilGun.getText().toString());
            Business.start(JiayouActivity.this, "https://server.example/api/payOtherByApp.do", map, handler, 240);
        }
    }

    /**
     * Clears gun, plate, quantity and total and disables pay. The chosen fuel type and price are
     * left as they were.
     */
    private void defaultvalue(){
        tvOilGun.setText("");
        tvCarId.setText("");
        shifu.setText("0.00");
        moneyeText.setText("");
        jiayou_pay.setImageResource(R.drawable.dingdanqueren_37);
        jiayou_pay.setEnabled(false);
    }

    //获取扫一扫的内容
    private void get_station_item(){
        HashMap<String,String> map=new HashMap<>();
        map.put("stationId",getIntent().getStringExtra("stationCode"));
        Business.start(this,"https://server.example/api/get_station_item.do",map,handler,222);
    }

    //获取枪号或汽配类型
    private void GET_COMMON(){
        HashMap<String,String> map=new HashMap<>();
        if("3".equals(stationType)){
            map.put("type","car_repair");
        }
        else{
            map.put("type", "oil_gun");
        }
        oil_gun_flag=0;
        Business.start(this,"https://server.example/api/common.do",map,handler,200);
    }
}
