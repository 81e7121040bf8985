/*
 * Reports connectivity from the active network only. A missing service and no active network both
 * give false. Reading it needs the network state permission.
 */
package com.velnerio.projectframework.androidutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关的工具类
 */
public class NetUtils {

    /**
     * 判断网络是否连接
     */
    public static boolean CheckNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
