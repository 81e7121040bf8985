/*
 * Handles local background jobs. IntentService runs onHandleIntent on its own worker thread, one
 * intent at a time, and stops itself once its queue is empty. The "type" extra picks the job; any
 * other value, or none, does nothing.
 */
package com.velnerio.projectframework.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.base.Basebean;
import com.velnerio.projectframework.utils.BaseBeanUtils;

import java.util.List;

/**
 * 本地后台任务，按 extra "type" 区分：
 * new、collect 上报设备信息（访客采集）；insert 用 extra "basebean" 的站点列表替换本地缓存
 */
public class CommonLocalService extends IntentService {

    private static final String TAG = "CommonLocalService";

    public CommonLocalService() {
        super(TAG);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onHandleIntent(Intent intent) {
        String type = intent.getStringExtra("type");
        if ("new".equals(type) || "collect".equals(type)) {
            // The request is asynchronous, so its result may arrive after this intent has been
            // handled. The callbacks only log the outcome.
            AppModel.getInstance().collect(new BaseApi.CallBackV2<Object>(this) {
                @Override
                public void onNextStep(Object data) {
                    Log.d(TAG, "collect success");
                }

                @Override
                public void onErrorStep(Throwable e) {
                    Log.e(TAG, "collect failed: " + e.getMessage());
                }

                @Override
                public void onCompleteStep() {
                }
            });
        } else if ("insert".equals(type)) {
            List<Basebean> basebeans = (List<Basebean>) intent.getSerializableExtra("basebean");
            if (basebeans != null) {
                // Clearing first makes the new list replace the cache instead of adding to it. A
                // missing extra leaves the old cache as it was.
                BaseBeanUtils.deleteAll();
                BaseBeanUtils.insertBaseBeanList(basebeans);
            }
        }
    }
}
