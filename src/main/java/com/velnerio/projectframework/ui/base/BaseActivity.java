/*
 * Base activity for the app's screens. onCreate hides the title bar and registers the activity
 * with AppManager. It then calls four empty hooks in a fixed order for subclasses to override.
 * Resume, pause and touch events are passed to Bugtags. On API 23 and up, each start checks a
 * fixed set of runtime permissions through EasyPermissions. onDestroy removes the activity from
 * AppManager. There are two toast helpers: one reuses a single Toast per activity, and one builds
 * a centered toast from a custom layout.
 */
package com.velnerio.projectframework.ui.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.app.AppManager;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("Registered")
public class BaseActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Set per instance from the runtime class, so each subclass logs under its own simple name.
     */
    public String TAG = this.getClass().getSimpleName();
    /**
     * Static, so it is shared by all activities. When it is false, ShowImage shows nothing.
     */
    public static boolean isShow = true;
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this call must stay
        // ahead of the setContentView hook.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除actionbar
        AppManager.getInstance().addActivity(this);

        // The hooks depend on this order. Views must exist before initView looks them up,
        // listeners attach to views that are already set up, and data loads last.
        setContentView();
        initView();
        setListener();
        loadData();
    }

    protected void setContentView() {
    }

    protected void initView() {
    }

    protected void setListener() {
    }

    protected void loadData() {
    }

    /**
     * Null or empty text is ignored. The work is posted to the UI thread, so this can be called
     * from any thread. Reusing mToast changes the text of the toast on screen instead of queuing
     * more toasts.
     */
    public void ShowToast(final String text) {
        if (!TextUtils.isEmpty(text)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mToast == null) {
                        // Made once, on the application context; later calls only change its text.
                        mToast = Toast.makeText(getApplicationContext(), text,
                                Toast.LENGTH_SHORT);
                    } else {
                        mToast.setText(text);
                    }
                    mToast.show();
                }
            });
        }
    }

    /**
     * Toast MESSAGE
     */
    private static Toast toast;

    /**
     * Since attachToRoot is false, root only supplies layout parameters for the inflated view and
     * nothing is added to it. Each call shows a new centered long toast.
     */
    public static void ShowImage(Context context, ViewGroup root,
                                 String message) {
        if (isShow) {

            View layout = LayoutInflater.from(context).inflate(
                    R.layout.toastl, root, false);// 第二个参数指该布局的根元素中，运用的是哪一个布局的资源ID，若不指定，则Android系统不识别这个布局中的根组件中的layout_XXX属性
            TextView toast_tv = (TextView) layout.findViewById(R.id.toast_tv);
            toast_tv.setText(message);

            // The static field is replaced on every call, and the previous toast is not cancelled.
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Bugtags sees every touch before normal dispatch, and the result comes from the standard
        // handling.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only for SDK_INT 23 (M) and above, where permissions are asked at run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // onStart runs each time the activity comes back to the foreground, so this check runs
            // again each time. A request is made only while a permission is missing.
            requestCodeQRCodePermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Passes the results to EasyPermissions, which calls the granted and denied callbacks
        // below. When everything is granted, it also runs the method marked with this request code
        // again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int RC, @NonNull List<String> perms) {

        Log.d(TAG, "onPermissionsGranted: ");
    }

    @Override
    public void onPermissionsDenied(int RC, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsDenied: ");
    }

    /**
     * 请求摄像头和读写SD权限
     */
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;

    /**
     * Tied to request code 1, so a full grant makes EasyPermissions call this method again, and it
     * then takes the else branch.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,};
        // hasPermissions is true only if all six are granted. If even one is missing, the whole
        // array is requested again together with the rationale text.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            Log.d(TAG, "权限已经有了，可以进行其他操作" + perms);
            EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和散光灯的权限", REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        } else {
            Log.d(TAG, "权限已经有了，可以进行其他操作");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal goes by class, not by this instance.
        AppManager.getInstance().finishActivity(getClass());
    }

}
