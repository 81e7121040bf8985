/*
 * Checks a downloaded APK and hands it to the system installer. getApkInfo packs the archive's
 * package name and version code into one string. compare parses that string back and weighs it
 * against the running app. install then opens the file.
 */
package com.velnerio.projectframework.androidutil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 已下载的安装包相关的辅助类
 */
public class SDCardUtils {

    /**
     * 读取安装包的 "包名:版本号"，不是有效的安装包时返回 null
     */
    public static String getApkInfo(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName + ":" + info.versionCode;
    }

    /**
     * 安装包是本应用且版本高于已安装的版本时返回 true
     */
    public static boolean compare(String apkInfo, Context context) {
        if (apkInfo == null) {
            return false;
        }
        // For example, "pkg:12" splits into the name and 12; with version 11 installed and a
        // matching name, the method returns true.
        String[] info = apkInfo.split(":");
        return context.getPackageName().equals(info[0])
                && Integer.parseInt(info[1]) > AppUtils.getversionCode(context);
    }

    /**
     * 打开系统安装界面安装 apk
     */
    public static void install(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N, file URIs may not leave the app. A FileProvider with authority package
        // name plus ".fileprovider" must therefore be declared, and the installer is granted read
        // access to the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
