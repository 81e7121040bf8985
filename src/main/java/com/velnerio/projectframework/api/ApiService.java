/*
 * Declares the server calls for Retrofit. Most calls post a Map that the Gson converter writes as
 * the JSON body, and they return a Flowable of BaseApi.BaseResponse, which a BaseApi.CallBack
 * unwraps. Paths come from Constants or from literals resolved against the base URL set in
 * RetrofitApi. No request is sent until the Flowable is subscribed.
 */
package com.velnerio.projectframework.api;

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
import com.velnerio.projectframework.utils.Constants;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit 接口：参数以 JSON 请求体发送
 */
public interface ApiService {

    /**
     * The list type given here tells Gson how to parse the data field of each reply.
     */
    @POST(Constants.GET_TRANSFER_RECORD)
    Flowable<BaseApi.BaseResponse<List<TransferRecordItemEntity>>> getTransferRecord(@Body Map<String, Object> params);

    @POST(Constants.COLLECTION)
    Flowable<BaseApi.BaseResponse<Object>> collect(@Body Map<String, Object> params);

    @POST(Constants.URL_RESET_PAY_PASSWORD)
    Flowable<BaseApi.BaseResponse<Object>> resetPayPassword(@Body Map<String, Object> params);

    @POST(Constants.GET_VERIFY_CODE)
    Flowable<BaseApi.BaseResponse<Object>> getVerifyCode(@Body Map<String, Object> params);

    @POST(Constants.URL_UPDATE_STATION)
    Flowable<BaseApi.BaseResponse<Object>> uploadStation(@Body Map<String, Object> params);

    /**
     * Sent as multipart: a description text part and the file part, with type added to the query
     * string rather than the body.
     */
    @Multipart
    @POST(Constants.UPLOAD_IMG)
    Flowable<BaseApi.BaseResponse<List<UploadItemEntity>>> uploadFile(@Part("description") RequestBody description,
                                                                      @Part MultipartBody.Part file,
                                                                      @Query("type") String type);

    @POST(Constants.getAdList)
    Flowable<BaseApi.BaseResponse<List<AdItemEntity>>> getAdList(@Body Map<String, Object> params);

    /**
     * Literal paths have no leading slash, so they are appended to the base URL path; a leading
     * slash would replace that path.
     */
    @POST("api/setPaymentPassword.do")
    Flowable<BaseApi.BaseResponse<Object>> setPaymentPassword(@Body Map<String, Object> params);

    /**
     * Here the data field is parsed as an Integer, so a non-numeric value fails in the converter
     * and reaches onError.
     */
    @POST("api/queryPaymentPasswordType.do")
    Flowable<BaseApi.BaseResponse<Integer>> queryPaymentPasswordType(@Body Map<String, Object> params);

    /**
     * Returns the raw body without the BaseResponse envelope. The caller must parse it, and
     * BaseApi.CallBack cannot be used here.
     */
    @POST(Constants.GET_BASIC_INFO)
    Flowable<ResponseBody> getBasicInfo(@Body Map<String, Object> params);

    @POST("api/queryStationListByLine.do")
    Flowable<BaseApi.BaseResponse<List<NaviStationEntity>>> queryStationListByLine(@Body Map<String, Object> params);

    @POST(Constants.SET_BASIC_INFO)
    Flowable<BaseApi.BaseResponse<String>> setBasicInfo(@Body Map<String, Object> params);

    @POST(Constants.GET_USER_TRACK)
    Flowable<BaseApi.BaseResponse<Object>> addUserLocus(@Body Map<String, Object> params);

    @POST
    Flowable<BaseApi.BaseResponse<String>> addDownloadRecord(@Url String url, @Body Map<String, Object> params);

    @POST
    Flowable<BaseApi.BaseResponse<String>> queryH5Address(@Url String url, @Body Map<String, Object> params);

    @POST(Constants.GET_VERSION_INFOMATION)
    Flowable<BaseApi.BaseResponse<UpdateInformationEntity>> getVersionInformation(@Body Map<String, Object> params);

    @POST("api/queryFuelTypeList.do")
    Flowable<BaseApi.BaseResponse<List<FuelListEntity>>> queryFuelTypeList(@Body Map<String, Object> params);

    @POST("api/queryIndexStationList.do")
    Flowable<BaseApi.BaseResponse<List<IndexStationEntity>>> queryIndexStationList(@Body Map<String, Object> params);

    /**
     * Takes a prebuilt RequestBody, so the caller sets the content type and bytes instead of the
     * converter.
     */
    @POST(Constants.GET_STATION_LIST)
    Flowable<BaseApi.BaseResponse<List<StationEntity>>> getStationList(@Body RequestBody body);

    @POST("api/queryOrderParam.do")
    Flowable<BaseApi.BaseResponse<OrderConfirmInfoEntity>> queryOrderParam(@Body Map<String, Object> params);

    @POST(Constants.GET_PAYMONEY)
    Flowable<BaseApi.BaseResponse<PayMoneyEntity>> getPayMoney(@Body Map<String, Object> params);

    @POST(Constants.GET_PAYOTHERBYAPP)
    Flowable<BaseApi.BaseResponse<Object>> payOtherByApp(@Body Map<String, Object> params);

    @POST(Constants.GET_PAYBYAPP)
    Flowable<BaseApi.BaseResponse<Object>> payByApp(@Body Map<String, Object> params);

    /**
     * Plain GET of any address, returning the raw body.
     */
    @GET
    Flowable<ResponseBody> getUrl(@Url String url);
}
