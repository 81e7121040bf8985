// Stand-in for the WeChat open SDK's factory. WeChat (sign-in, share, payment) isn't rebuilt: the
// app registers locally, WeChat never counts as installed and no request can be sent. An intent
// that carries an int "errCode" extra (and optionally a "type", payment when absent) is handed to
// the handler's onResp as WeChat's answer; any other intent holds none.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                handler.onResp(new BaseResp(intent.getIntExtra("type", ConstantsAPI.COMMAND_PAY_BY_WX),
                        intent.getIntExtra("errCode", 0)));
                return true;
            }
        };
    }
}
