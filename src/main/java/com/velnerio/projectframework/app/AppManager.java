package com.velnerio.projectframework.app;

import android.app.Activity;

import com.velnerio.projectframework.ui.activity.LoginActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 *
 */
public class AppManager {
    /**
     * 单实例
     */
    private static AppManager instance;

    /**
     * 管理所有存活的Activity
     */
    private static Map<String, Activity> mActivityContainer;

    /**
     * This constructor replaces the static map, so only getInstance, which runs it once, may call
     * it.
     */
    private AppManager() {
        mActivityContainer = new HashMap<String, Activity>();
    }

    /**
     * 获取单例
     *
     * @return AppManager
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity进入管理列表中
     *
     * @param activity 要加入的activity
     */
    public void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Keyed by class name: a second instance of the same Activity class replaces the first,
        // which is then no longer finished by the clear methods.
        mActivityContainer.put(activity.getClass().getName(), activity);
    }

    /**
     * 结束应用程序，关闭所有Activity。
     */
    public void clearActivities() {
        if (mActivityContainer.isEmpty()) {
            return;
        }
        Iterator<Entry<String, Activity>> it = mActivityContainer.entrySet()
                .iterator();
        // 遍历所有Activity并finish
        while (it.hasNext()) {
            Map.Entry<String, Activity> entry = it.next();
            Activity activity = entry.getValue();
            // Values are never null, because addActivity ignores null.
            activity.finish();
        }
        mActivityContainer.clear();
    }

    /**
     * 结束应用程序，除了LoginActivity以外
     */
    public void clearActivitiesExceptLogin() {
        if (mActivityContainer.isEmpty()) {
            return;
        }
        Iterator<Entry<String, Activity>> it = mActivityContainer.entrySet()
                .iterator();
        // 遍历所有Activity并finish
        while (it.hasNext()) {
            Map.Entry<String, Activity> entry = it.next();
            // LoginActivity is left open and keeps its entry, so a later clearActivities still
            // finishes it.
            if (entry.getKey().equals(LoginActivity.class.getName())) {
                continue;
            }
            Activity activity = entry.getValue();
            activity.finish();
            it.remove();
        }
    }

    /**
     * 结束指定的Activity
     *
     * @param cls 目标activity
     */
    public void finishActivity(Class cls) {
        // The entry leaves the map with finish(), so getActivity no longer returns this instance.
        Activity activity = mActivityContainer.remove(cls.getName());
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 通过class获取activity
     *
     * @param cls activity
     * @return activity
     */
    public Activity getActivity(Class cls) {
        return mActivityContainer.get(cls.getName());
    }


}
