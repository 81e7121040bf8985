/*
 * Lets the user pick how to navigate to a station: one of two external navigation apps, launched
 * through a URI, or the in-app navigation screen. showNavChooseDialog copies the station's name
 * and the start and end coordinates into static fields before showing the dialog. The item handler
 * reads those fields later, so they always hold the values of the most recently shown dialog. An
 * external app is launched only if its package is installed; otherwise a toast points the user to
 * the built-in navigation.
 */
package com.velnerio.projectframework.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.Toast;

import com.velnerio.projectframework.app.VelnerioApplication;
import com.velnerio.projectframework.entity.EventMessage;
import com.velnerio.projectframework.ui.base.Basebean;
import com.velnerio.projectframework.ui.base.MyPrefrence;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NavUtils {
    /**
     * Dialog items. The first two are matched by their text in turnToNavApp, and paks lists the
     * package for each of them, in the same order.
     */
    private static String[] strings={"高德地图","百度地图","在本app中导航"};
    private static String[] paks={"com.autonavi.minimap","com.baidu.BaiduMap"};
    private static String stationName;
    /**
     * Following the comments at the assignments, the jd fields hold longitude and the wd fields
     * hold latitude.
     */
    private static Double startjd,startwd;
    private static Double endjd,endwd;
    private String address;
    /**
     * 显示导航选择对话框
     *
     * @param activity 上下文Activity
     * @param basebean bean
     */
    public static void showNavChooseDialog(final Activity activity,Basebean basebean) {
        stationName=basebean.getArg2();
        // The stored location and the bean's arg5 and arg6 must parse as doubles; otherwise
        // parseDouble throws before any dialog appears.
        startwd=Double.parseDouble(MyPrefrence.getLatitude());
        startjd=Double.parseDouble(MyPrefrence.getLongitude());
        endwd=Double.parseDouble(basebean.getArg5());//纬度
        endjd=Double.parseDouble(basebean.getArg6());//经度
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(Html.fromHtml("<font color='#f0862e'>选择导航方式</font>"));
        builder.setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        turnToNavApp(activity, strings[0]);
                        break;

                    case 1:
                        turnToNavApp(activity, strings[1]);
                        break;
                    case 2:
                        // This event is posted before the in-app screen starts, and that screen
                        // posts "initNavi" when it is destroyed.
                        EventBus.getDefault().post(new EventMessage(true,"destoryNavi"));
                        startNavInThis(activity);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }
    private static void startNavInThis(Activity activity) {
        Intent intent=new Intent(activity, NavigationActivyty.class);
        Bundle bundle=new Bundle();
        bundle.putDouble("startjd",startjd);
        bundle.putDouble("startwd",startwd);
        bundle.putDouble("endjd",endjd);
        bundle.putDouble("endwd",endwd);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 启动到导航app
     *
     * @param activity 上下文Activity
     * @param appName  app名称
     */
    private static void turnToNavApp(Activity activity, String appName) {
        // The app is picked by comparing appName with the item texts. If the app is missing, the
        // method returns early after showing the toast.
        Intent intent = new Intent();
        if (strings[0].equals(appName)) {
            if (isInstall(activity, paks[0])) {//判断手机是否安装某app，若安装则启动app
                // Example: an end latitude of 30.5 and longitude of 114.3 give a URI ending in
                // "&lat=30.5&lon=114.3&dev=0&style=1".
                StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=")
                        .append("velnerio")
                        .append("&lat=").append(endwd)
                        .append("&lon=").append(endjd)
                        .append("&dev=").append(0)
                        .append("&style=").append(1);
                Uri uri = Uri.parse(stringBuffer.toString());
                intent = new Intent("android.intent.action.VIEW", uri);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setPackage("com.autonavi.minimap");
            } else {//若未安装则提示使用内置导航
                notInstallNavApp(activity, appName);
                return;
            }
        } else if (strings[1].equals(appName)) {
            if (isInstall(activity, paks[1])) {
                // Here latitude comes before longitude, separated by a comma, so 30.5 and 114.3
                // give "location=30.5,114.3&type=TIME".
                StringBuffer stringBuffer = new StringBuffer("baidumap://map/navi?location=")
                        .append(endwd).append(",").append(endjd).append("&type=TIME");
                Uri uri = Uri.parse(stringBuffer.toString());
                intent = new Intent("android.intent.action.VIEW", uri);
                intent.setPackage("com.baidu.BaiduMap");
            } else {
                notInstallNavApp(activity, appName);
                return;
            }
        }
        // Reached only with an installed app's intent. Any exception from starting the activity
        // is only logged, and the user sees nothing more.
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示未安装该导航app
     */
    private static void notInstallNavApp(Activity activity, String appName) {
        // The toast is built with the application object, not with the activity that was passed
        // in.
        Toast.makeText(VelnerioApplication.getApplication(), "您尚未安装"+appName+"，请使用本app内置的导航", Toast.LENGTH_LONG).show();
    }

    /**
     * 判断手机是否安装了某个应用
     *
     * @param context     上下文
     * @param packageName app包名
     * @return boolean true 安装 false 未安装
     */
    private static boolean isInstall(Context context, String packageName) {
        // Collects the names of all packages the package manager returns and checks whether the
        // given name is among them. A null list gives false.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();

        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);
    }
}
