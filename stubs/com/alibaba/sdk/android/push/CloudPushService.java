// Stand-in for the Alibaba cloud push SDK's service. There is no push server: registering is
// local and always succeeds, and the device id is the host's ANDROID_ID.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.provider.Settings;

public class CloudPushService {
    private Context context;

    public void register(Context context, CommonCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        callback.onSuccess(getDeviceId());
    }

    /** The device id, or null before register. */
    public String getDeviceId() {
        return context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
