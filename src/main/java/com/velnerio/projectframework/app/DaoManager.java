/*
 * Opens the greenDAO database once and shares one session. The context is read only on the first
 * getDaoManager call; later calls return the same instance whatever context they pass.
 */
package com.velnerio.projectframework.app;

import android.content.Context;

import com.velnerio.projectframework.gen.DaoMaster;
import com.velnerio.projectframework.gen.DaoSession;

/**
 * 数据库管理类：打开本地数据库并持有唯一的DaoSession
 */
public class DaoManager {
    private static final String DB_NAME = "velnerio.db";

    private static DaoManager instance;

    private DaoSession daoSession;

    private DaoManager(Context context) {
        // DevOpenHelper drops and recreates all tables when the schema version rises.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * 获取单例
     */
    public static synchronized DaoManager getDaoManager(Context context) {
        if (instance == null) {
            instance = new DaoManager(context);
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
