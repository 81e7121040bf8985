/*
 * Defines the reply envelope and the subscriber that unwraps it. CallBack routes status 0 data to
 * onNextStep and any other status to onErrorStep. For the two session-expired codes it first logs
 * out: it stops the tracking service, opens LoginActivity, clears stored preferences and closes
 * the other activities.
 */
package com.velnerio.projectframework.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velnerio.projectframework.app.AppManager;
import com.velnerio.projectframework.service.GetUserTrackService;
import com.velnerio.projectframework.ui.activity.LoginActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 接口应答与回调
 */
public class BaseApi {

    /**
     * 应答：{"status":0,"message":"...","data":...}，status 0 为成功，999/998 为登录失效
     */
    public static class BaseResponse<T> {
        /**
         * Gson fills these fields by name. CallBack reads them directly, because private members
         * of nested classes inside one outer class are visible to each other.
         */
        private int status;
        private String message;
        private T data;
    }

    /**
     * 回调：成功时 onNextStep(data)，失败（状态非0或请求出错）时 onErrorStep，之后都会 onCompleteStep
     */
    public static abstract class CallBack<T> implements Subscriber<BaseResponse<T>> {
        private Context context;

        public CallBack(Context context) {
            this.context = context;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // Without a request a Flowable emits nothing; Long.MAX_VALUE asks for all items.
            s.request(Long.MAX_VALUE);
        }

        @Override
        public void onNext(BaseResponse<T> response) {
            if (response.status == 0) {
                onNextStep(response.data);
                return;
            }
            //状态为999或998时跳转到登录界面，清空缓存
            if (response.status == 999 || response.status == 998) {
                context.stopService(new Intent(context, GetUserTrackService.class));
                Intent intent = new Intent(context, LoginActivity.class);
                // The flag lets a non-Activity context start the screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                MyPrefrence.clearShare();
                AppManager.getInstance().clearActivitiesExceptLogin();
            }
            onErrorStep(new Throwable(response.message));
        }

        @Override
        public void onError(Throwable t) {
            // onError ends the stream, and no onComplete follows it, so onCompleteStep is called
            // here to keep the rule that completion always runs.
            onErrorStep(t);
            onCompleteStep();
        }

        @Override
        public void onComplete() {
            onCompleteStep();
        }

        public abstract void onNextStep(T data);

        public abstract void onErrorStep(Throwable e);

        public abstract void onCompleteStep();
    }

    /**
     * 司机服务与消息服务接口的回调，应答格式与 CallBack 相同
     */
    public static abstract class CallBackV2<T> extends CallBack<T> {

        /**
         * Adds nothing to CallBack; it only passes the context on.
         */
        public CallBackV2(Context context) {
            super(context);
        }
    }
}
