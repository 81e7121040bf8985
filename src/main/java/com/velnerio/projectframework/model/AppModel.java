/*
 * Wraps the app's backend calls in one lazily created singleton that turns plain arguments into
 * request parameters and hands them to the inherited apiService. Each public method builds a fresh
 * HashMap (or a JSON or multipart body), calls one service method, and subscribes the caller's
 * callback. Work is scheduled with subscribeOn(Schedulers.io()) and results are delivered with
 * observeOn(AndroidSchedulers.mainThread()), so callbacks may touch the UI directly. The only
 * shared state is the singleton itself and values read from or written to MyPrefrence, such as the
 * stored device id and last known coordinates.
 */
package com.velnerio.projectframework.model;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.Gson;
import com.velnerio.projectframework.androidutil.AppUtils;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.api.RetrofitApi;
import com.velnerio.projectframework.app.VelnerioApplication;
import com.velnerio.projectframework.entity.AdItemEntity;
import com.velnerio.projectframework.entity.FuelListEntity;
import com.velnerio.projectframework.entity.IndexStationEntity;
import com.velnerio.projectframework.entity.NaviStationEntity;
import com.velnerio.projectframework.entity.OrderConfirmInfoEntity;
import com.velnerio.projectframework.entity.PayMoneyEntity;
import com.velnerio.projectframework.entity.StationEntity;
import com.velnerio.projectframework.entity.TransferRecordItemEntity;
import com.velnerio.projectframework.entity.UpdateInformationEntity;
import com.velnerio.projectframework.entity.UploadItemEntity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.utils.Constants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.reactivestreams.Subscriber;

/**
 * Adds no fields of its own beyond the singleton; every request goes through apiService, which
 * this class uses but does not declare.
 */
public class AppModel extends RetrofitApi {

    /**
     * Holds the single instance; it is created on first use and is never reset.
     */
    private static AppModel appModel;

    /**
     * 获取单例
     *
     * @return
     */
    public static synchronized AppModel getInstance() {
        // The synchronized method makes the null check and the construction atomic, so two threads
        // calling at once cannot create two instances.
        if (null == appModel) {
            appModel = new AppModel();
        }
        return appModel;
    }

    /**
     * 获取转账记录
     *
     * @param callback
     */
    public void getTransferRecord(final BaseApi.CallBack<List<TransferRecordItemEntity>> callback) {
        // The map is empty, so the request carries no filters and the server decides whose records
        // to return.
        Map<String, Object> params = new HashMap<>();
        apiService.getTransferRecord(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 访客采集
     *
     * @param callback
     */
    public void collect(final BaseApi.CallBackV2<Object> callback) {
        // Brand, model and OS release come from android.os.Build, so they describe the phone, not
        // the user.
        Map<String, Object> params = new HashMap<>();
        params.put("product", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("systemVersion", Build.VERSION.RELEASE);//androidVersion
        params.put("userId", MyPrefrence.getUserId());
        params.put("deviceType", "1");
        // 设备Id为空时，用去掉冒号的mac地址代替
        if (TextUtils.isEmpty(MyPrefrence.getDeviceId())) {
            MyPrefrence.setDeviceId(ToolUtils.getMacAddr().replaceAll(":", ""));
        }
        params.put("imei", MyPrefrence.getDeviceId());
        // This deviceId is the push service's id, separate from the "imei" value above, which
        // holds the stored or MAC-derived id.
        params.put("deviceId", PushServiceFactory.getCloudPushService().getDeviceId());//阿里云推送设备Id
        params.put("appCode", "tyy_driver_android");
        // Joins versionName and versionCode with a dot, so versionName 1.2.0 with versionCode 15
        // is sent as 1.2.0.15.
        params.put("appVersion", AppUtils.getVersionName(VelnerioApplication.getApplication()) + "." +
                AppUtils.getversionCode(VelnerioApplication.getApplication()));
        apiService.collect(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 重设支付密码
     *
     * @param password
     * @param verifyCode
     * @param callback
     */
    public void resetPayPassword(String password, String verifyCode, final BaseApi.CallBackV2<Object> callback) {
        // The server gets the new password under "password" and the verification code under
        // "code"; the code is usually obtained first through getVerifyCode.
        Map<String, Object> params = new HashMap<>();
        params.put("password", password);
        params.put("code", verifyCode);
        apiService.resetPayPassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取验证码
     *
     * @param type
     * @param callback
     */
    public void getVerifyCode(String phone, String type, final BaseApi.CallBack<Object> callback) {
        // The phone number is sent under the key "username", and type selects which kind of code
        // the server sends.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("username", phone);
        apiService.getVerifyCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 上传补充站点
     *
     * @param stationName
     * @param phone
     * @param stationType
     * @param latLng
     * @param address
     * @param bossName
     * @param bossPhone
     * @param picId
     * @param remark
     * @param callback
     */
    public void uploadStation(String stationName, String phone, String stationType, LatLng latLng, String address,
                              String bossName, String bossPhone, String picId, String remark, final BaseApi.CallBackV2<Object> callback) {
        // The phone argument goes under "contacts", bossName under "telphone" and bossPhone under
        // "mobile"; the key names differ from the parameter names, so check both when changing
        // either.
        Map<String, Object> params = new HashMap<>();
        params.put("name", stationName);
        params.put("type", stationType);
        params.put("contacts", phone);
        params.put("address", address);
        // With a null latLng the lon and lat keys are left out entirely rather than sent as empty
        // values.
        if (null != latLng) {
            params.put("lon", latLng.longitude);
            params.put("lat", latLng.latitude);
        }
        params.put("telphone", bossName);
        params.put("mobile", bossPhone);
        // picId is expected to be an id the server returned earlier, for example from uploadFile,
        // and not a local path.
        params.put("head", picId);
        params.put("content", remark);
        apiService.uploadStation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 上传文件
     *
     * @param filePath
     * @param callback
     */
    public void uploadFile(String filePath, final BaseApi.CallBack<List<UploadItemEntity>> callback) {
        Map<String, Object> params = new HashMap<>();
        // The file is not checked here; if the path is missing or unreadable, the problem only
        // shows up when the request body is written.
        File file = new File(filePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The file itself is sent as the form part named "picture" under its own file name, while
        // the same name is also sent as JSON in a separate description part.
        MultipartBody.Part body = MultipartBody.Part.createFormData("picture", file.getName(), requestFile);
        params.put("filename", file.getName());
        // For a file named a.jpg the description part is the JSON text {"filename":"a.jpg"}.
        String description = new Gson().toJson(params);
        RequestBody descriptionBody = RequestBody.create(MediaType.parse("multipart/form-data"), description);
        apiService.uploadFile(descriptionBody, body, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取广告页列表
     *
     * @param callback
     */
    public void getAdList(final BaseApi.CallBack<List<AdItemEntity>> callback) {
        Map<String, Object> params = new HashMap<>();
        // Fixes the ad type to the app-start list, so this call only fetches that set of ads.
        params.put("type", "app_start");
        apiService.getAdList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 设置支付密码或修改支付密码
     *
     * @param oldPwd
     * @param newPwd
     * @param callback
     */
    public void setPaymentPassword(String oldPwd, String newPwd, final BaseApi.CallBack<Object> callback) {
        Map<String, Object> params = new HashMap<>();
        // One method covers both cases: with an empty or null oldPwd only the new password is
        // sent, which sets a first password; otherwise oldPassword is added so the server can
        // check it before changing it.
        params.put("password", newPwd);
        if (!TextUtils.isEmpty(oldPwd)) {
            params.put("oldPassword", oldPwd);
        }
        apiService.setPaymentPassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 查询支付密码的状态
     *
     * @param callback
     */
    public void queryPaymentPasswordType(final BaseApi.CallBack<Integer> callback) {
        Map<String, Object> params = new HashMap<>();
        // The callback receives an Integer state, which the server decides; this class does not
        // interpret it.
        apiService.queryPaymentPasswordType(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取基础信息
     *
     * @param callback
     */
    public void getBasicInfo(final Subscriber<ResponseBody> callback) {
        Map<String, Object> params = new HashMap<>();
        // Takes a raw Subscriber<ResponseBody>, so the caller must read and parse the body itself.
        apiService.getBasicInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 查询路线上的加油站/加气站
     *
     * @param start
     * @param end
     * @param stationType
     * @param callback
     */
    public void queryStationListByLine(NaviLatLng start, NaviLatLng end, String
            stationType, final BaseApi.CallBack<List<NaviStationEntity>> callback) {
        Map<String, Object> params = new HashMap<>();
        // start and end are dereferenced directly, so both must be non-null or this throws before
        // any request is made.
        params.put("beginLon", start.getLongitude());
        params.put("beginLat", start.getLatitude());
        params.put("endLon", end.getLongitude());
        params.put("endLat", end.getLatitude());
        // size, width, height and distance are the same constants on every call; only the
        // endpoints and stationType vary.
        params.put("size", 4);
        params.put("width", 2.5);
        params.put("height", 4);
        params.put("distance", 200);
        params.put("stationType", stationType);
        apiService.queryStationListByLine(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 设置常用的车辆类型
     *
     * @param carType
     * @param callback
     */
    public void setOftenUsedCarType(final Constants.CarType carType, final BaseApi.CallBack<String> callback) {
        Map<String, Object> params = new HashMap<>();
        // Maps the enum to the server's fuelType string; any other value falls to default, and the
        // request is then sent with an empty map.
        switch (carType) {
            case FUEL_GAS:
                params.put("fuelType", "fuel_gas");
                break;
            case FUEL_OIL:
                params.put("fuelType", "fuel_oil");
                break;
            case FUEL_DIESEL:
                params.put("fuelType", "fuel_diesel");
                break;
            default:
                break;
        }
        // Uses the generic setBasicInfo endpoint, so this call only changes the fuel type field of
        // the user's basic info.
        apiService.setBasicInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 添加轨迹数据
     *
     * @param lon
     * @param lat
     * @param callback
     */
    public void addUserLocus(String lon, String lat, final BaseApi.CallBack<Object> callback) {
        Map<String, Object> params = new HashMap<>();
        // Coordinates are passed through as strings, exactly as the caller formatted them.
        params.put("lon", lon);
        params.put("lat", lat);
        apiService.addUserLocus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 添加下载记录
     *
     * @param versionCode
     * @param callback
     */
    public void addDownloadRecord(String versionCode, final BaseApi.CallBackV2<String> callback) {
        Map<String, Object> params = new HashMap<>();
        // The app code here must match the one sent by collect, so both records belong to the same
        // app.
        params.put("appCode", "tyy_driver_android");
        params.put("appVersion", versionCode);
        params.put("type", "UPDATE");
        // 设备Id为空时，用去掉冒号的mac地址代替
        if (TextUtils.isEmpty(MyPrefrence.getDeviceId())) {
            MyPrefrence.setDeviceId(ToolUtils.getMacAddr().replaceAll(":", ""));
        }
        params.put("imei", MyPrefrence.getDeviceId());
        params.put("device", Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + MyPrefrence.getDeviceId() + "|"
                + AppUtils.getVersionName(VelnerioApplication.getApplication()) + "."
                + AppUtils.getversionCode(VelnerioApplication.getApplication()));
        // An absolute URL is passed as the first argument, so this request goes to that host
        // rather than to the service's default one.
        apiService.addDownloadRecord("http://api.message.example/push/app/addDownloadRecord", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获得H5地址
     *
     * @param callback 回调
     */
    public void queryH5Address(Constants.H5_TYPE h5Type, final BaseApi.CallBackV2<String> callback) {
        Map<String, Object> params = new HashMap<>();
        // Each H5 page type is turned into the code string the server expects; a type with no case
        // leaves "code" out of the request.
        switch (h5Type) {
            case STATION_LIST:
                params.put("code", "station_list");
                break;
            case STATION_INFO:
                params.put("code", "station_info");
                break;
            case ORDER_CONFIRM:
                params.put("code", "order_confirm");
                break;
            case ORDER_SUCCESS:
                params.put("code", "order_success");
                break;
            case CIRCLE:
                params.put("code", "tyy_circle");
                break;
            case SHOP:
                params.put("code", "tyy_shop");
                break;
            case NOTICE:
                params.put("code", "tyy_circle_notice");
                break;
            case PERSONAL:
                params.put("code", "driver_center");
                break;
            default:
                break;
        }
        // Like addDownloadRecord, this passes a full URL instead of using the service's default
        // host.
        apiService.queryH5Address("http://api.driver.example/driver/h5/query", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取APP版本信息
     *
     * @param callback 回调
     */
    public void getVersionInformation(final BaseApi.CallBack<UpdateInformationEntity> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "1");
        params.put("clientType", "1");
        params.put("target", "1");
        // Appending an empty string turns the numeric versionCode into text, so 15 is sent as "15"
        // and the server compares it with its latest version.
        params.put("versionCode", AppUtils.getversionCode(VelnerioApplication.getApplication()) + "");
        apiService.getVersionInformation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 查询燃料类型列表
     *
     * @param callback 回调
     */
    public void queryFuelTypeList(final BaseApi.CallBack<List<FuelListEntity>> callback) {
        Map<String, Object> params = new HashMap<>();
        // No parameters are sent, so the list returned is the server's full fuel type list.
        apiService.queryFuelTypeList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 查询首页站点列表
     *
     * @param stationType 站点类型
     * @param longit      经度
     * @param latitude    纬度
     * @param distance    距离
     * @param fuelType    燃料类型
     * @param callback    回调
     */
    public void queryIndexStationList(String stationType, String longit, String latitude, String
            distance, String fuelType, final BaseApi.CallBack<List<IndexStationEntity>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("stationType", stationType);
        params.put("longit", longit);
        params.put("latitude", latitude);
        params.put("distance", distance);
        params.put("fuelType", fuelType);
        // Asks for page 1 with a page size of 100000, so one request returns every station the
        // server finds within the given distance.
        params.put("pageSize", "100000");
        params.put("pageNum", "1");
        apiService.queryIndexStationList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 查询站点列表
     * <p>
     * stationName :搜索关键字 longit:经度 latitude:纬度 distance:距离
     *
     * @param stationType
     * @param stationName
     * @param callback
     */
    public void getStationList(String stationType, String stationName, final BaseApi.CallBack<List<StationEntity>>
            callback) {
        Map<String, Object> params = new HashMap<>();
        // Unlike queryIndexStationList, the position comes from the values last saved in
        // MyPrefrence, so results depend on when those were last updated.
        params.put("longit", MyPrefrence.getLongitude());
        params.put("latitude", MyPrefrence.getLatitude());
        params.put("distance", "100000");
        params.put("stationType", stationType);
        // The search keyword is only added when non-empty, so a null or blank stationName lists
        // all nearby stations of the given type.
        if (!TextUtils.isEmpty(stationName)) {
            params.put("stationName", stationName);
        }
        // This endpoint takes a JSON body instead of a parameter map, so the map is serialized
        // with Gson and sent as application/json with UTF-8.
        String description = new Gson().toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), description);
        apiService.getStationList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 确认订单信息
     *
     * @param stationId 站点id
     * @param callback  回调事件
     */
    public void queryOrderParam(String stationId, final BaseApi.CallBack<OrderConfirmInfoEntity> callback) {
        Map<String, Object> params = new HashMap<>();
        // Only the station id is sent; the server returns the details needed to build the order
        // confirmation.
        params.put("stationId", stationId);
        apiService.queryOrderParam(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取支付的金额,上传的油气量
     *
     * @param stationId 站点Id
     * @param fuelType  油气类型
     * @param unit      油气量
     * @param callback  回调
     */
    public void getPayMoney(String stationId, String fuelType, String unit, final BaseApi.CallBack<PayMoneyEntity> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("stationId", stationId);
        params.put("fuelType", fuelType);
        params.put("unit", unit);
        // apply is always "1"; the caller supplies only station, fuel type and quantity, and the
        // server computes the amount.
        params.put("apply", "1");
        apiService.getPayMoney(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 支付到其他账户
     *
     * @param companyId 用户id
     * @param passWord  支付密码
     * @param payMoney  需要支付的金额
     * @param title     备注
     * @param callback  回调
     */
    public void payOtherByApp(String companyId, String passWord, String payMoney, String
            title, final BaseApi.CallBack<Object> callback) {
        Map<String, Object> params = new HashMap<>();
        // The payment password is sent under the key "payCarNo" and the amount under "payPeas";
        // payByApp uses the same keys, so they must stay in step.
        params.put("companyId", companyId);
        params.put("payCarNo", passWord);
        params.put("payPeas", payMoney);
        params.put("payTitle", title);
        apiService.payOtherByApp(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * APP余额支付
     *
     * @param companyId  用户ID
     * @param fuelType   油气类型
     * @param gunNo      加油号
     * @param passWord   支付密码
     * @param unit       油气量
     * @param payMoney   支付的金额
     * @param rechargeId 充值类型
     * @param callback   回调
     */
    public void payByApp(String companyId, String fuelType, String gunNo, String
            passWord, String unit, String payMoney, String rechargeId, final BaseApi.CallBack<Object> callback) {
        // Builds on the same keys as payOtherByApp and adds unit, gunNo, fuelType and rechargeType
        // for a fuel purchase.
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", companyId);
        params.put("payCarNo", passWord);
        params.put("payPeas", payMoney);
        // The title is fixed here, unlike payOtherByApp, where the caller supplies it.
        params.put("payTitle", "APP余额支付");
        params.put("unit", unit);
        params.put("gunNo", gunNo);
        params.put("fuelType", fuelType);
        params.put("rechargeType", rechargeId);
        apiService.payByApp(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    public void getUrl(String url, final Subscriber<ResponseBody> callback) {
        // Fetches any URL the caller gives and returns the raw body, so parsing and error handling
        // are left to the subscriber.
        apiService.getUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
