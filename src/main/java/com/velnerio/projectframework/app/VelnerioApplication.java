/*
 * Application subclass that starts the app's SDKs on a background thread with its own Looper,
 * including continuous location and push registration. Location fixes go to MyPrefrence, set
 * static flags and post one sticky EventBus event. exit() finishes the activities collected by
 * addActivity, then ends the process.
 */
package com.velnerio.projectframework.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.AMapNavi;
import com.bugtags.library.Bugtags;
import com.velnerio.projectframework.androidutil.AppUtils;
import com.velnerio.projectframework.entity.EventMessage;
import com.velnerio.projectframework.service.CommonLocalService;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class VelnerioApplication extends Application implements AMapLocationListener {
    /**
     * Assigned in onCreate; the background thread and the push callback pass it as the context for
     * SDK calls.
     */
    private static VelnerioApplication application;

    /**
     * Activities are only ever added here; exit() walks the whole list and finishes each non-null
     * one.
     */
    private LinkedList<Activity> activityList = new LinkedList<>();
    public static String TAG = "VelnerioApplication";

    /**
     * Starts true; onLocationChanged sets it true on each successful fix and false on each error,
     * so it reflects the latest result.
     */
    public static boolean Islocation = true;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // SDK setup runs off the main thread; Looper.prepare gives this thread a message queue so
        // SDK code that creates handlers here can work, and Looper.loop at the end keeps the
        // thread running.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Looper.prepare();
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                AMapNavi.setApiKey(application, "YOUR_AMAP_API_KEY");
                // Constructed before getLocation and initCloudChannel because both the location
                // callback and the push success callback read or write MyPrefrence.
                new MyPrefrence();
                getLocation();
                initCloudChannel(application);

                //XUtils初始化
                x.Ext.init(application);
                x.Ext.setDebug(false); // 是否输出debug日志
                //bugtags初始化
                Bugtags.start("YOUR_BUGTAGS_APP_KEY", application, 0);
                //UMSHare初始化
                UMShareAPI.get(application);
                Config.DEBUG = false;
                PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
                PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

                Log.d(TAG, "Build.VERSION " + Build.VERSION.SDK_INT);
                Log.d(TAG, "Build.getversionCode " + AppUtils.getversionCode(VelnerioApplication.this.getApplicationContext()));
                //初始化X5
                QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {

                    @Override
                    public void onViewInitFinished(boolean success) {
                        //x5內核初始化完成的回调，为true表示x5内核加载成功
                        Log.e("@@", "加载内核是否成功:" + success);
                    }

                    @Override
                    public void onCoreInitFinished() {
                    }
                });
                // Blocks for the life of the thread while it processes its queue, so it must stay
                // the last statement of run().
                Looper.loop();
            }
        }.start();


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes from secondary dex files can be loaded by the time any
        // SDK initialises.
        MultiDex.install(base);
    }

    public synchronized static VelnerioApplication getApplication() {
        if (application == null) {
            application = new VelnerioApplication();
        }
        return application;
    }


    /**
     * 添加到容器中
     */
    public void addActivity(Activity activity) {

        activityList.add(activity);
    }

    /**
     * 遍历所有Activity并finish
     */
    public void exit() {
        try {
            // If a finish() throws, the catch logs it and the remaining activities are skipped,
            // but finally still ends the process.
            for (Activity activity : activityList) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 内存不足时调用
        System.gc(); // 回收内存
    }

    private void initCloudChannel(Context applicationContext) {
        // init must come before getCloudPushService and register; the version check below runs
        // only after registration succeeds.
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "init cloudchannel success");
                // Runs once per upgrade: with stored version 3 and installed version 4,
                // CommonLocalService is started with type "new" and 4 is stored, so the next
                // launch skips it.
                if (MyPrefrence.getVersioncode() < AppUtils.getversionCode(application)) {
                    Intent intentService = new Intent(application, CommonLocalService.class);
                    intentService.putExtra("type", "new");
                    startService(intentService);
                    MyPrefrence.setVersioncode(AppUtils.getversionCode(application));
                }

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    private void getLocation() {
        AMapLocationClient mAMapLocationClient;//声明AMapLocationClient类对象
        mAMapLocationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption mAMapLocationClientOption = new AMapLocationClientOption();
        mAMapLocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mAMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // High-accuracy mode with a 2000 ms interval requests a fresh fix every two seconds until
        // stopped.
        mAMapLocationClientOption.setInterval(2000);    //设置定位间隔
        mAMapLocationClient.setLocationOption(mAMapLocationClientOption);
        mAMapLocationClient.startLocation();
    }

    /**
     * Guards the sticky locate event so it is posted only on the first successful fix of the
     * process.
     */
    public static boolean islocateSuccess = false;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 marks a usable fix; a null location is ignored and leaves both flags
            // unchanged.
            if (aMapLocation.getErrorCode() == 0) {
                //由于MyPrefrence再AMap前初始化 ，因此可以直接调用
                MyPrefrence.setLatitude(String.valueOf(aMapLocation.getLatitude()));
                MyPrefrence.setLongitude(String.valueOf(aMapLocation.getLongitude()));

                Log.d(TAG, "getLatitude: " + aMapLocation.getLatitude() + "\n  getLongitude" + aMapLocation.getLongitude());
                Islocation = true;
                if (!islocateSuccess) {
                    // Sticky, so subscribers that register after the first fix still receive the
                    // event.
                    EventBus.getDefault().postSticky(new EventMessage(true, "locate"));
                    islocateSuccess = true;
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                // islocateSuccess is not reset here, so a later success after an error does not
                // post the event again.
                Islocation = false;
            }
        }

    }


}
