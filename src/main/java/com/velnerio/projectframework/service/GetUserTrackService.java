/*
 * Repeatedly uploads the user's last saved position while the service is started. onStartCommand
 * posts one upload runnable to a Handler made with the service. Each run reads the longitude and
 * latitude from preferences, sends them, and then posts itself again after INTERVAL. The loop goes
 * on until onDestroy removes the pending run. The position is read fresh on each run, so whatever
 * last stored it decides what is sent.
 */
package com.velnerio.projectframework.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.base.MyPrefrence;

/**
 * 用户轨迹：运行期间定时把保存的当前位置上传（addUserLocus），stopService 时停止
 */
public class GetUserTrackService extends Service {

    private static final String TAG = "GetUserTrackService";
    /** 上传间隔（毫秒） */
    private static final long INTERVAL = 60 * 1000;

    private final Handler handler = new Handler();
    private boolean running;

    private final Runnable upload = new Runnable() {
        @Override
        public void run() {
            String lon = MyPrefrence.getLongitude();
            String lat = MyPrefrence.getLatitude();
            // If no position has been saved yet, this upload is skipped but the next run is still
            // scheduled, so sending starts once a position exists.
            if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                AppModel.getInstance().addUserLocus(lon, lat, new BaseApi.CallBack<Object>(GetUserTrackService.this) {
                    @Override
                    public void onNextStep(Object data) {
                        Log.d(TAG, "addUserLocus " + lon + "," + lat);
                    }

                    @Override
                    public void onErrorStep(Throwable e) {
                        Log.e(TAG, "addUserLocus failed: " + e.getMessage());
                    }

                    @Override
                    public void onCompleteStep() {
                    }
                });
            }
            // The next run is posted as soon as the request is started, without waiting for its
            // answer, so runs stay INTERVAL (60 s) apart whatever the network does.
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 多次启动只保留一个上传循环
        if (!running) {
            running = true;
            handler.post(upload);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(upload);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
