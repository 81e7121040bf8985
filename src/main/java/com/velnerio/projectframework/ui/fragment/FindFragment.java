/*
 * Shows a discovery screen made of an auto-advancing banner gallery, fed by a remote ad list, and
 * a grid of web apps that open in WebViewActivity. onCreateView runs the steps in a fixed order:
 * loadData fills appFind from an embedded JSON string, initGallery builds the banner handler and
 * sizes the gallery, initGridView binds appFind to the grid, and getinfo requests the banner
 * icons. The banner reply arrives through imghandler, which starts the gallery. Grid taps index
 * straight into appFind, the same list the adapter holds.
 */
package com.velnerio.projectframework.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.BitmapUtils;
import com.velnerio.projectframework.androidutil.ImageViewLoadAndSetSizeAndCircle;
import com.velnerio.projectframework.androidutil.ScreenUtils;
import com.velnerio.projectframework.engin.bean.BeanApp;
import com.velnerio.projectframework.ui.activity.WebViewActivity;
import com.velnerio.projectframework.ui.adpater.GridViewAdapter;
import com.velnerio.projectframework.ui.base.BaseFragment;
import com.velnerio.projectframework.ui.view.MyAdGallery;
import com.velnerio.projectframework.utils.Business;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private static final String TAG = "FindFragment";

    private View view;
    private MyAdGallery gallery;
    private Handler handler;
    private Handler imghandler;
    private LinearLayout ovalLayout;
    private GridView gvFind;
    private int gvColumnWidth;

    /**
     * Three local drawables handed to the gallery together with the remote icon addresses; all
     * three are the same image.
     */
    private int[] imageId = new int[]{R.drawable.img_psw_bg,
            R.drawable.img_psw_bg,
            R.drawable.img_psw_bg
    };

    /**
     * Remote banner icon addresses. The list is created on the first reply and cleared on later
     * ones, so each reply replaces the previous set instead of adding to it.
     */
    private ArrayList<String> mris =null;
    /**
     * Backing list shared with GridViewAdapter and read by position in onItemClick, so its order
     * is the grid order.
     */
    private List<BeanApp> appFind = new ArrayList<BeanApp>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_find,container,false);
        // loadData must run before initGridView so the adapter is built over an already filled
        // list. initGallery must run before getinfo so imghandler exists when it is passed with
        // the request.
        loadData();
        initGallery();
        initGridView();
        getinfo();
        return view;
    }

    private void loadData() {
        // Handles what code 200 by parsing the reply, appending its apps to appFind and then
        // toasting the reply's message field. Text that is not JSON is only logged.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 200) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(msg.obj.toString());
                        perseGetAppResponse(json);
                        Toast.makeText(mActivity, json.optString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Each bundled icon is decoded and turned into a PNG string so it can travel in the
        // appIcon field, the same shape a reply carries.
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.app_sjb);
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(),R.drawable.app_jd);
        Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(),R.drawable.app_tuhu);
        Bitmap bitmap4 = BitmapFactory.decodeResource(getResources(),R.drawable.app_illegal_inquiry);
        Bitmap bitmap5 = BitmapFactory.decodeResource(getResources(),R.drawable.app_park_intelligent);
        String app1= BitmapUtils.BitmapPNGToString(bitmap1);
        String app2= BitmapUtils.BitmapPNGToString(bitmap2);
        String app3= BitmapUtils.BitmapPNGToString(bitmap3);
        String app4= BitmapUtils.BitmapPNGToString(bitmap4);
        String app5= BitmapUtils.BitmapPNGToString(bitmap5);

        // Built-in app list, icons embedded as encoded PNG strings
        String jsonString = "{\"message\":\"请求成功\",\"status\":\"00\",\"result\":[{\"appId\":\"01\",\"appOrder\":\"1\",\"appIcon\":\""+app2+"\",\"appIconUrl\":\"\",\"appIconLocUrl\":\"\",\"appName\":\"京东\",\"appUrl\":\"https://m.jd.com\",\"appFlag\":\"sale\"},{\"appId\":\"03\",\"appOrder\":\"3\",\"appIcon\":\""+app3+"\",\"appIconUrl\":\"\",\"appIconLocUrl\":\"\",\"appName\":\"途虎养车\",\"appUrl\":\"https://wx.tuhu.cn/\",\"appFlag\":\"new\"},{\"appId\":\"04\",\"appOrder\":\"4\",\"appIcon\":\""+app4+"\",\"appIconUrl\":\"\",\"appIconLocUrl\":\"\",\"appName\":\"违章查询\",\"appUrl\":\"https://banli.cx580.com/QuickQuery/Default.aspx\",\"appFlag\":\"\"},{\"appId\":\"05\",\"appOrder\":\"5\",\"appIcon\":\""+app5+"\",\"appIconUrl\":\"\",\"appIconLocUrl\":\"\",\"appName\":\"智慧停车\",\"appUrl\":\"http://dsf.etcp.cn/autoGo/login\",\"appFlag\":\"\"}]}";
        // If the string fails to parse, json stays null. perseGetAppResponse then hits a
        // NullPointerException inside its own catch and adds nothing, which leaves the grid empty.
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 视图重建时列表还在，先清空，内置应用只放一次
        appFind.clear();
            perseGetAppResponse(json);
    }


    private void initGridView() {
        gvFind = (GridView)view.findViewById(R.id.gv_find);
        // The width returned here is handed to the adapter for sizing each cell.
        gvColumnWidth=ImageViewLoadAndSetSizeAndCircle.initilizeGridView(mActivity, gvFind,4);
        GridViewAdapter adapter = new GridViewAdapter(mActivity, appFind, gvColumnWidth);
        gvFind.setAdapter(adapter);
        gvFind.setOnItemClickListener(this);
    }

    private void initGallery() {
        // Handles what code 300, the code getinfo registers for the ad-list reply.
        imghandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 300) {
                    if (mris == null) {
                        mris = new ArrayList<String>();
                    } else {
                        mris.clear();
                    }
                    JSONObject json = null;
                    try {
                        json = new JSONObject(msg.obj.toString());
                        // Only status "0" yields icons, one per data entry taken from its icon
                        // field. A reply with any other status leaves mris empty, yet the gallery
                        // is still started below.
                        if ("0".equals(json.optString("status"))) {
                            JSONArray ja = json.optJSONArray("data");
                          for(int i=0;i<ja.length();i++){
                              JSONObject jo = ja.optJSONObject(i);
                              mris.add(jo.optString("icon"));
                          }
                        }
                        // Started on every 300 reply with the fresh list, the three local
                        // drawables, the value 5 * 1000 (5000), the dot container and the on/off
                        // dot drawables. A second reply calls start again on the same gallery.
                        gallery.start(mActivity, mris, imageId, 5 * 1000,ovalLayout, R.drawable.gallery_radio_on,R.drawable.gallery_radio_off);
                        gallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
                            @Override
                            public void onItemClick(int imageIndex) {
                                // Banner taps go to dialog, whose body is empty, so a tap has no
                                // effect.
                                dialog(imageIndex);

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        };

        gallery = (MyAdGallery)view.findViewById(R.id.adgallery);

        int screenWidth = ScreenUtils.getScreenWidth(getActivity());//获取屏幕宽度
        int screenHeight = ScreenUtils.getScreenHeight(getActivity());//获取屏幕高度
        ViewGroup.LayoutParams mParams = gallery.getLayoutParams();//获取当前控件的布局对象
        mParams.width = screenWidth;//设置当前控件布局的宽度
        // The banner is as wide as the screen and a quarter as tall. For example, a 1080 x 1920
        // screen gives 1080 x 480 by integer division.
        mParams.height = screenHeight/4;//设置当前控件布局的高度
        gallery.setLayoutParams(mParams);//将设置好的布局参数应用到控件中
        ovalLayout = (LinearLayout)view.findViewById(R.id.ovalLayout);
    }

    public void dialog(int index) {
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(mActivity,WebViewActivity.class);
        intent.putExtra("app_name",appFind.get(position).getAppName());
        intent.putExtra("app_url",appFind.get(position).getAppUrl());
        mActivity.startActivity(intent);
    }

    /**
     * Appends one BeanApp per element of result, copying eight string fields with optString, which
     * yields an empty string for a missing key. Nothing is cleared here, so a caller wanting a
     * fresh list must clear appFind first.
     */
    public void perseGetAppResponse(JSONObject json){
        try {
            JSONArray parr = json.optJSONArray("result");
            for(int i=0;i<parr.length();i++){
                JSONObject app = parr.optJSONObject(i);
                BeanApp beanApp = new BeanApp();
                beanApp.setAppId(app.optString("appId"));
                beanApp.setAppOrder(app.optString("appOrder"));
                beanApp.setAppIcon(app.optString("appIcon"));
                beanApp.setAppIconUrl(app.optString("appIconUrl"));
                beanApp.setAppIconLocUrl(app.optString("appIconLocUrl"));
                beanApp.setAppName(app.optString("appName"));
                beanApp.setAppUrl(app.optString("appUrl"));
                beanApp.setAppFlag(app.optString("appFlag"));
                appFind.add(beanApp);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void getinfo() {
        HashMap<String, String> param = new HashMap<String, String>();
        // Requests the ad list of type "2". The reply is routed to imghandler with what code 300,
        // the code its handleMessage checks.
        param.put("type","2");
        Business.start(mActivity, "https://portal.example/api/get_ad_list.do", param, imghandler, 300);
    }
}
