/*
 * Manages the user's saved licence plates. On creation it requests the plate list, and the
 * handler's what 210 case rebuilds dataList from the reply's "data" array and sets a fresh
 * adapter. Plates can be added from the plate keyboard or from the text field, and each row can be
 * edited with the keyboard. Every add or edit posts to the update endpoint with what 220, whose
 * reply toasts and reloads the list. Tapping a row returns its plate to the caller and closes the
 * screen. The fuel grade, body type and colour rows open choice dialogs that write into their
 * TextViews.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.yoojia.keyboard.OnKeyActionListener;
import com.github.yoojia.keyboard.VehiclePlateKeyboard;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.entity.CarEntity;
import com.velnerio.projectframework.ui.adpater.BaseRecycleViewAdapter;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.dialog.SelectSexDialog;
import com.velnerio.projectframework.utils.Business;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LovecarActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView back;
    private TextView addcar;
    /**
     * Tappable option rows. The yh, cx and ys rows open fixed-choice dialogs in onClick.
     */
    private LinearLayout llyhLayout,llppLayout,llcxLayout,llysLayout,lladdcar;
    private EditText et;
    private ImageView bt;
    /**
     * Display the value chosen in each option dialog, since the dialog receives the TextView
     * directly.
     */
    private TextView yhtv,pptv,cxtv,ystv;
    private RecyclerView recyclerView;
    private Handler handler;
    /**
     * Replaced by a new instance on every list reply rather than refreshed.
     */
    private BaseRecycleViewAdapter<CarEntity> adapter;
    /**
     * Null until the first list reply. Later replies clear and refill this same list instance.
     */
    private List<CarEntity> dataList=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lovecar);
        init();
        // init runs first so that handler exists before it is passed as the reply target.
        getcarlist();
    }

    /**
     * Sends an empty parameter map, and the reply is handled as what 210.
     */
    private void getcarlist()
    {
        HashMap<String,String> map=new HashMap<>();
        Business.start(this,"https://app.example/api/getcarlist.do",map,handler,210);
    }

    private void init() {
        /**
         * 获取车牌列表
         */
        handler=new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case 210://获取列表
                        // Cleared before parsing, so each reply replaces the entries instead of
                        // appending to them.
                        if (dataList==null)
                        {
                            dataList=new ArrayList<>();
                        }else {
                            dataList.clear();
                        }
                        try {
                            JSONObject job=new JSONObject(msg.obj.toString());
                            if("0".equals(job.optString("status")))
                            {
                                   JSONArray array=job.optJSONArray("data");
                                    for (int i=0;i<array.length();i++)
                                    {
                                        JSONObject jb=array.optJSONObject(i);
                                        CarEntity carlist=new CarEntity();
                                        carlist.setCarNo(jb.optString("carNo"));
                                        carlist.setUserId(jb.optString("userId"));
                                        carlist.setId(jb.optString("id"));
                                        dataList.add(carlist);
                                    }
                                    // A new adapter is built for each reply, binding every
                                    // CarEntity to an lv_item row whose text is the plate number.
                                    recyclerView.setAdapter(adapter=new BaseRecycleViewAdapter<CarEntity>(LovecarActivity.this,dataList,R.layout.lv_item) {
                                        @Override
                                        public void bindView(final MyViewHolder holder, final int position) {
                                            final CarEntity carEntity=getItemData(position);
                                            holder.setText(R.id.lv_tv,carEntity.getCarNo());
                                            // The edit icon opens the plate keyboard. onProcess
                                            // mirrors typing into the row, and onDismiss restores
                                            // the stored plate text.
                                            holder.setOnClickListener(R.id.lv_iv,new MyOnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    VehiclePlateKeyboard vehiclePlateKeyboard = new VehiclePlateKeyboard(LovecarActivity.this, new OnKeyActionListener() {
                                                        @Override
                                                        public void onProcess(String input_value) {
                                                            holder.setText(R.id.lv_tv, input_value);
                                                        }
                                                        @Override
                                                        public void onFinish(String car_num) {
                                                            holder.setText(R.id.lv_tv, car_num);
                                                            // An empty or invalid plate only toasts. A valid one
                                                            // posts the new carNo along with the row's id, which
                                                            // the add paths in onClick do not send.
                                                            if ("".equals(car_num)||!ToolUtils.isCorrectCarNum(car_num)){
                                                                ShowToast("请输入正确的车牌号");
                                                            }else {
                                                                MyProgressDialog.showDialog(LovecarActivity.this);
                                                                HashMap<String,String> map=new HashMap<>();
                                                                map.put("carNo",car_num);
                                                                map.put("id",carEntity.getId());
                                                                Business.start(LovecarActivity.this,"https://app.example/api/updatecarinfo.do  ",map,handler,220);
                                                            }
                                                        }
                                                        @Override
                                                        public void onDismiss() {
                                                            holder.setText(R.id.lv_tv, carEntity.getCarNo());
                                                        }
                                                    });
                                                    // The keyboard is shown against the activity
                                                    // window's root view.
                                                    vehiclePlateKeyboard.show(LovecarActivity.this.getWindow().getDecorView().getRootView());
                                                }
                                            });
                                              // 给每一项添加事件
                                              holder.getItemView().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    // Result code 9 and the "cardno" extra carry the
                                                    // tapped plate back to the activity that started
                                                    // this one for a result.
                                                    Intent intent=new Intent();
                                                    intent.putExtra("cardno",getItemData(position).getCarNo());
                                                    setResult(9,intent);
                                                    finish();
                                                }
                                            });
                                        }
                                    });
                            }

                        } catch (Exception e) {
                            // Any exception while parsing or binding is only logged, and dataList
                            // keeps whatever entries were added before it.
                            e.printStackTrace();
                        }
                        break;
                    case 220://刷新车牌数据
                        // Closes the progress dialog opened by whichever path sent the update.
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject job=new JSONObject(msg.obj.toString());
                            // The list is reloaded on both success and server rejection. The
                            // rebuilt adapter then drops any text left in a row by the keyboard.
                            if("0".equals(job.optString("status")))
                            {
                                ShowToast("更新成功");
                                getcarlist();
                            }else {
                                ShowToast(job.optString("message"));
                                getcarlist();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached only when the body is not JSON, and in this case the list is
                            // not reloaded.
                            ShowToast("更新失败，请检查网络");
                        }
                        break;
                }
            }
        };


        back=findViewById(R.id.lovecar_back);
        addcar=findViewById(R.id.add_car);
        llyhLayout=findViewById(R.id.lovecare_youhao);
        llppLayout=findViewById(R.id.lovecare_pinpai);
        llcxLayout=findViewById(R.id.lovecare_chexing);
        llysLayout=findViewById(R.id.lovecare_yanse);
        lladdcar=findViewById(R.id.lovecar_add_ll);
        yhtv=findViewById(R.id.lovecare_youhao_tv);
        pptv=findViewById(R.id.lovecare_pinpai_tv);
        cxtv=findViewById(R.id.lovecare_chexing_tv);
        ystv=findViewById(R.id.lovecare_yanse_tv);
        et=findViewById(R.id.lovecar_et);
        bt=findViewById(R.id.lovecare_bt);
        recyclerView=findViewById(R.id.addcar_lv);
        //给recyclerView 设置LayoutManager
        LinearLayoutManager layoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        // Rows are stacked vertically in normal order.
        recyclerView.setLayoutManager(layoutManager);
        bt.setOnClickListener(this);
        back.setOnClickListener(this);
        addcar.setOnClickListener(this);
        llyhLayout.setOnClickListener(this);
        llppLayout.setOnClickListener(this);
        llcxLayout.setOnClickListener(this);
        llysLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.lovecar_back:
                finish();
                break;
            case R.id.add_car:
                // Adds a plate by keyboard. It is validated the same way as a row edit, but the
                // request carries only carNo and no id.
                VehiclePlateKeyboard vehiclePlateKeyboard1 = new VehiclePlateKeyboard(LovecarActivity.this, new OnKeyActionListener() {
                    @Override
                    public void onProcess(String input_value) {
                    }
                    @Override
                    public void onFinish(String car_num) {
                        if ("".equals(car_num)||!ToolUtils.isCorrectCarNum(car_num)){
                            ShowToast("请输入正确的车牌号");
                        }else {
                            MyProgressDialog.showDialog(LovecarActivity.this);
                            HashMap<String,String> map=new HashMap<>();
                            map.put("carNo",car_num);
                            Business.start(LovecarActivity.this,"https://app.example/api/updatecarinfo.do",map,handler,220);
                        }
                    }
                    @Override
                    public void onDismiss() { }
                });

                vehiclePlateKeyboard1.show(LovecarActivity.this.getWindow().getDecorView().getRootView());

                break;

            case R.id.lovecare_bt:
                // Validation uses the trimmed text, while the request sends the field's text as
                // typed.
                if ("".equals(et.getText().toString())||!ToolUtils.isCorrectCarNum(""+et.getText().toString().trim())){
                    ShowToast("请输入正确的车牌号");
                }else {
                    MyProgressDialog.showDialog(LovecarActivity.this);
                    HashMap<String,String> map_et=new HashMap<>();
                    map_et.put("carNo",et.getText().toString());
                    Business.start(LovecarActivity.this,"https://app.example/api/updatecarinfo.do",map_et,handler,220);
                }
                break;
            case R.id.lovecare_youhao:
                // Each option row builds a fixed list and hands it, with its target TextView, to
                // SelectSexDialog. This code only wires the cancel button to close the dialog.
                ArrayList<String> ylist=new ArrayList<>();
                ylist.add("90#");
                ylist.add("92#");
                ylist.add("93#");
                ylist.add("95#");
                ylist.add("97#");
                final SelectSexDialog dialog_youhao=new SelectSexDialog(this,getWindowManager(),ylist,yhtv);
                dialog_youhao.ShowDialog();
                dialog_youhao.getQx().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_youhao.closeDialog();
                    }
                });
                break;
            case R.id.lovecare_chexing:
                // Same pattern as the fuel grade row, using body types and cxtv.
                ArrayList<String> cxlist=new ArrayList<>();
                cxlist.add("轿车");
                cxlist.add("SUV");
                cxlist.add("小客车");
                cxlist.add("跑车");
                cxlist.add("面包车");
                final SelectSexDialog dialog_chexing=new SelectSexDialog(this,getWindowManager(),cxlist,cxtv);
                dialog_chexing.ShowDialog();
                dialog_chexing.getQx().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_chexing.closeDialog();
                    }
                });
                break;
            case R.id.lovecare_yanse:
                // Same pattern again, using colours and ystv.
                ArrayList<String> yslist=new ArrayList<>();
                yslist.add("黑色");
                yslist.add("白色");
                yslist.add("银灰色");
                yslist.add("红色");
                yslist.add("蓝色");
                final SelectSexDialog dialog_yanse=new SelectSexDialog(this,getWindowManager(),yslist,ystv);
                dialog_yanse.ShowDialog();
                dialog_yanse.getQx().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_yanse.closeDialog();
                    }
                });
                break;
        }
    }

}
