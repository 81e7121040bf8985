/*
 * Holds the string constants the app uses for network requests. These are parameter key names,
 * numeric type codes for verification flows, full endpoint URLs, H5 page addresses, and two enums
 * for fuel categories and H5 page kinds. Most URLs are built by concatenating a path onto one of a
 * few base strings (BASE_URL, BASE_COLLECTION, BASE_DRIVER, BASE_H5_URL), and some are written out
 * as full literals. Every field is static final and built only from literals, except APK_PATH,
 * which calls Environment when the class is initialised. So those fields are compile-time
 * constants, and Java copies them into each class that reads them.
 */
package com.velnerio.projectframework.utils;

import android.os.Environment;

/**
 * <p>Description:网络请求相关数据</p>
 */
public class Constants {

	/** 是否开发环境 */
	public static final boolean DEBUG = false;

	/**
	 * Request parameter names start here. Each value is the exact key string sent to the server,
	 * so renaming a constant is harmless, but editing its value changes what goes over the wire.
	 */
	public static final String KEY_TYPE = "type";
	public static final String KEY_DISTANCE="distance";
	/**
	 * The longitude key's value is "longit", not "longitude", so callers should use this constant
	 * rather than typing the word.
	 */
	public static final String KEY_LATITUDE="latitude";
	public static final String KEY_LONGIT="longit";

	/** 请求结果 */
	public static final String KEY_RESPONSE_STATUS 	= "status";
	/**
	 * These are read from a response rather than sent, unlike the request keys around them.
	 */
	public static final String KEY_RESPONSE_MSG = "message";
	/* 密码 */
	public static final String KEY_PASSWORD = "password";

	/* 注册 */
	public static final String TYPE_REG = "1";
	/* 找回密码 */
	public static final String TYPE_RETRIEVE_PASSWORD = "2";
	/* 登录 */
	public static final String TYPE_LOGIN = "3";
	/* 更换手机号（原手机） */
	public static final String TYPE_OLDPHONE = "7";
	/* 更换手机号（新手机） */
	public static final String TYPE_NEWPHONE = "8";
	/* 找回支付密码 */
	public static final String TYPE_RETRIEVE_PAY_PASSWORD = "13";
	/* 找回密码 */
	public static final String KEY_USERNAME = "username";
	/**
	 * These are separate keys from KEY_PASSWORD, so one request can carry old and new values side
	 * by side.
	 */
	public static final String KEY_OLDPASSWORD = "oldPassword";
	public static final String KEY_NEWPASSWORD = "newPassword";

	/** 基础地址 */
	public static final String BASE_COLLECTION = "http://api.message.fuelcard.example";
	/**
	 * BASE_URL is the prefix for most endpoints below. Derived URLs are compile-time constants
	 * inlined into their users, so after changing this value those classes must be recompiled too.
	 */
	public static final String BASE_URL="https://fuelcard.example";
	/** 图片路径*/
	public static final String BASE_IMG_URL = "https://fuelcard.example";

	/**
	 * This base ends with a slash, so URL_QUERY_H5 appends its path without a leading one.
	 */
	public static final String BASE_DRIVER = "http://api.driver.fuelcard.example/";
	/**
	 * The H5 page URLs below (wallet, share, feedback and so on) build on this base rather than on
	 * BASE_URL.
	 */
	public static final String BASE_H5_URL = "http://h5.fuelcard.example";
	/**
	 * This holds the same string as BASE_H5_URL.
	 */
	public static final String BASE_H5_URL_V2="http://h5.fuelcard.example";

	/* 获取版本信息 */
	public final static String GET_VERSION_INFOMATION = "https://fuelcard.example/api/getversioninformation.do";

	public static final String KEY_ORDERNO = "orderNo";
	public static final String KEY_UNIT = "unit";
	public static final String KEY_GENDER = "gender";

	/**
	 * The TYPE_ codes above are String constants, for example TYPE_LOGIN is "3", so they can be
	 * put straight into a string parameter value without conversion.
	 */
	public static final String KEY_VERIFY_CODE ="verifyCode";
	public static final String KEY_USER_TYPE ="userType";
	public static final String KEY_FUEL_TYPE ="fuelType";
	public static final String KEY_STATIONID="stationId";
	public static final String KEY_GUN_NO = "gunNo";
	/**
	 * KEY_CARDNO and KEY_CARNO_REG share the value "carNo", so either one yields the same
	 * parameter. KEY_CARNODEF differs only in letter case, and Java string keys are
	 * case-sensitive, so it names a different entry.
	 */
	public static final String KEY_CARDNO = "carNo";
	public static final String KEY_CARNO_REG = "carNo";
	public static final String KEY_CARNODEF = "carno";
	public static final String KEY_RECHARGE_TPPE = "rechargeType";
	public static final String KEY_PAY = "pay";
	public static final String KEY_STATIONTYPE = "stationType";
	//二维码支付
	public static final String KEY_PAYCARDNO = "payCarNo";
	public static final String KEY_PAYCONTENT = "payContent";
	public static final String KEY_PAYPEAS = "payPeas";
	public static final String KEY_PAYCOMPANYID = "companyId";
	/**
	 * KEY_CARDSNO has the value "cardNo", which is a different key from the "carNo" keys above
	 * despite the similar constant names.
	 */
	public static final String KEY_CARDSNO = "cardNo";
	public static final String KEY_CARDPASS = "cardPass";
	public static final String KEY_CONTENT = "content";

	public static final String KEY_PAYTITLE = "payTitle";
	/**
	 * These endpoints are absolute literals rather than BASE_URL concatenations, so they do not
	 * follow a change to BASE_URL.
	 */
	public static final String getRechargeMoneyList = "https://fuelcard.example/api/getRechargeMoneyList.do";
	public static final String getAdList = "https://fuelcard.example/api/getAdList.do";
	public static final String getRechargePrivilegeList = "https://fuelcard.example/api/getRechargePrivilegeList.do";
	//获取皮的兑换比例
	public static final String GETRECHARGERATE = "https://fuelcard.example/api/getRechargeRate.do";

	/**url参数*/
	public static final String KEY_ADDRESS="address";
	/**登陆 */
	public static final String LOGIN	  = "https://fuelcard.example/api/login.do";

	/**发送验证码 */
	public static final String GET_VERIFY_CODE	  = "https://fuelcard.example/api/getVerifyCode.do";
	/**检查手机号是否存在 */
	public static final String MOBILE_EXIST	  = "https://fuelcard.example/api/mobileExist.do";
	/**注册用户*/
	public static final String REGISTER	  = "https://fuelcard.example/api/register.do";
	/**绑定车牌号*/
	public static final String UPDATE_CARINFO	  = "https://fuelcard.example/api/updatecarinfo.do  ";
	/**重置用户的密码！*/
	public static final String RESET_PASSWORD	  = "https://fuelcard.example/api/reset_password.do";
	/** 推送注册*/
	public static final String COLLECTION = BASE_COLLECTION + "/push/device/add";
	/** 上传图片*/
	public static final String UPLOAD_IMG=BASE_IMG_URL + "/api/upload_img.do";
	/**消息列表*/
	public static final String GET_MESSAGE_LIST = BASE_URL + "/api/get_message_list.do";
	/**消息详情*/
	public static final String GET_MESSAGE_INFO = BASE_URL + "/api/get_message_info_detail.do";
	/**关于我们*/
	public static final String GET_ABOUT_US = BASE_URL + "/api/about_us.do";
	/**关于我们*/
	public static final String ABOUT_US = BASE_URL + "/api/about_us.do";
	/**使用帮助*/
	public static final String GET_USE_HELP = "https://fuelcard.example/pages/help/help.html";

	/**
	 * 获取基本信息
	 */
	public static final String GET_BASIC_INFO = BASE_URL + "/api/getbasicinfo.do";
	/**公共数据*/
	public static final String GET_COMMON = BASE_URL + "/api/common.do";
	/**设置基本信息*/
	public static final String SET_BASIC_INFO = BASE_URL + "/api/setbasicinfo.do";

	/**
	 * 获取绑定车牌
	 */
	public static final String GET_CARLIST = BASE_URL + "/api/getcarlist.do";

	/**
	 * 获取油品列表
	 */
	public static final String GET_FUELLIST = BASE_URL + "/api/getfuellist.do";

	/**
	 * 查询加油记录
	 */
	public static final String GETSPENDINGLIST = BASE_URL + "/api/getspendinglist.do";

	/**
	 * 查询消费明细
	 */

	public static final String GETSPENDINGINFO = BASE_URL + "/api/getspendinginfo.do";

	/** alipay*/
	public static final String ALIPAYQUERY = BASE_URL + "/api/aliPayQuery.do";
	/** 我的钱包*/
	public static final String URL_MY_WALLET = BASE_H5_URL + "/drivers/my/wallet.html";

	public static final String GET_APPS = BASE_URL + "";
	/**
	 * 获取账户余额及累计账户资金变动
	 */
	public static final String GET_USERACCOUNT = BASE_URL + "/api/getuseraccount.do";

	/**
	 * GET_FUEL_LIST (getfuellistinapp.do) and GET_FUELLIST (getfuellist.do) differ by one
	 * underscore in the name but target different paths.
	 */
	public static final String GET_FUEL_LIST = BASE_URL + "/api/getfuellistinapp.do";

	/** 获取联盟商列表 */
	public static final String GET_STATION_LIST = BASE_URL + "/api/get_station_list.do";
	/*分享*/
	public static final String URL_SHARE = BASE_H5_URL + "/invites.html";

	public static final String GET_PAYMONEY=BASE_URL+"/api/getpaymoney.do";
	/*发现*/
	public static final String URL_MY_FIND = BASE_H5_URL + "/drivers/my/find.html";
	/*反馈*/
	public static final String URL_FEEDBACK = BASE_H5_URL + "/drivers/my/feedback.html";
	/*历史推荐*/
	public static final String URL_MY_HISTORY = BASE_H5_URL + "/drivers/my/history.html";
	/*我的卡*/
	public static final String URL_MY_CARD = BASE_H5_URL + "/drivers/my/card.html";
	/*我推荐人*/
	public static final String URL_MY_INVITE = BASE_H5_URL + "/drivers/my/invite.html";
	/***二维码支付***/
	/**获取地址*/
	public static final String GET_ADDRESS = BASE_URL + "/api/get_addr.do";
	/**二维码支付**/
	public static final String GET_PAYBYAPP = BASE_URL + "/api/paybyapp.do";
	/**二维码现金充值账户**/
	public static final String RECHARGEBYALIPAY = BASE_URL + "/api/rechargeByAlipay.do";
	/**支付宝支付**/
	public static final String GET_PAYBYALIPAY = BASE_URL + "/api/payByAliPay.do";
	/**二维码充值首页活动内容点击跳转界面**/
	public static final String GET_AD_LIST = BASE_URL + "/api/get_ad_list.do";

	public static final String GETSPEALIST = BASE_URL + "/api/get_pea_list.do";

	/**微信支付**/
	public static final String PAYBYWXPAY=BASE_URL+"/api/payByWxPay.do";
	/**微信支付查询**/
	public static final String  WXPAYQUERY=BASE_URL+"/api/wxPayQuery.do";
	/**
	 * These keys have snake_case values, unlike the camelCase keys elsewhere. The exact spelling
	 * is what is sent.
	 */
	public static final String KEY_APP_NAME="app_name";
	public static final String KEY_APP_URL="app_url";
	public static final String KEY_THUMBNAIL="thumbnail";
	/**
	 * This constant has no KEY_ prefix, though its value is written in the same camelCase form as
	 * the keys.
	 */
	public static final String AMOUNTTYPE="amountType";
	public static final String KEY_NAME="name";
	public static final String KEY_TITLE="title";
	/**皮转账**/
	public static final String USER_ACCOUNT_TRANSFER = BASE_URL + "/api/usertransfer.do";
	/**
	 * These two paths are separate from USER_ACCOUNT_TRANSFER, so each needs its own request.
	 */
	public static final String GET_ACCOUNTCHANGERECORD = BASE_URL + "/api/getaccountchangerecord.do";
	public static final String GET_TRANSFER_RECORD = BASE_URL + "/api/gettransferrecord.do";
	/*充值记录*/
	public static final String GETCHARGEHISTORY = BASE_URL + "/api/getrechargehistory.do";
	public static final String ACTIVECARD=BASE_URL+"/api/activecard.do";
	/** 退出登陆*/
	public static final String LOGOUT = BASE_URL + "/api/logout.do";
	/*充值中心*/
	public static final String RECHARGEBYWXPAY = BASE_URL + "/api/rechargeByWxPay.do";
	/** 对外显示文件路径*/
	public static final String BASE_URL_PTHOTO = "https://fuelcard.example/statics/";
	/**
	 * RESETPASSWORD (resetpassword.do) and RESET_PASSWORD (reset_password.do, an absolute literal)
	 * point at different paths, so choose by path, not by name.
	 */
	public static final String RESETPASSWORD = BASE_URL + "/api/resetpassword.do";
	/*用户轨迹*/
	public static final String GET_USER_TRACK = BASE_URL + "/api/addUserLocus.do";
	/**
	 * This login path sits under /wechat instead of the /api prefix shared by its neighbours.
	 */
	public static final String WX_LOGIN = BASE_URL + "/wechat/appWechatLoginByUnionId.do";
	/**
	 * There are two separate paths, one for each phone, paired like TYPE_OLDPHONE and
	 * TYPE_NEWPHONE.
	 */
	public static final String CHANGEPHONEOLD = BASE_URL + "/api/changephoneold.do";
	public static final String CHANGEPHONENEW = BASE_URL + "/api/changephonenew.do";
	/**
	 * This is an /api endpoint, while URL_FEEDBACK above is an H5 page on BASE_H5_URL, and both
	 * are defined side by side.
	 */
	public static final String FEEDBACK = BASE_URL + "/api/feedback.do";
	/**更新下载激活数统计 */
	public static final String UPDATE_DOWNLOAD_RECORD =  BASE_COLLECTION + "/push/app/addDownloadRecord";
	public static final String GET_PAYOTHERBYAPP = BASE_URL + "/api/payOtherByApp.do";
	/**
	 * Path casing differs between payOtherByApp.do and payotherbyalipay.do. Paths are used exactly
	 * as written, and URL paths may be case-sensitive.
	 */
	public static final String GET_PAYOTHERBYALIPAY = BASE_URL + "/api/payotherbyalipay.do";
	/**更新车牌信息*/
	public static final String GET_UPDATECARLISE = BASE_URL + "/api/updatecarinfo.do";
	/**
	 * This is a third password path, distinct from both reset URLs above.
	 */
	public static final String RETRIEVE_PASSWORD = BASE_URL + "/api/retrieve_password.do";

	/**
	 * 查询可使用油站
	 */
	public static final String GET_STATION_SERVICE = BASE_URL + "/api/queryStationServiceListByApp.do";
	/**获取绑定油站列表**/
	public static final String GET_STATION_ITEM = BASE_URL + "/api/get_station_item.do";

	/** apk 路径*/
	public static final String APK_PATH = Environment.getExternalStorageDirectory() + "/yyjdownload/";

	/**h5定位，查询油站的地址*/
	public static final String URL_QUERY_H5 = BASE_DRIVER + "driver/h5/query";

	/**h5上报油站 */
	public static final String URL_UPDATE_STATION = BASE_DRIVER + "/driver/reportStation/add";
	/**h5,充值中心，密码点击忘记密码*/
	public static final String URL_RESET_PAY_PASSWORD = BASE_DRIVER+"/driver/user/resetPaymentPassword";
	/**
	 * Both recommendation pages build on BASE_H5_URL, and URL_MY_RECOMMEND resolves to the same
	 * string as URL_SHARE.
	 */
	public static final String URL_RECOMMEND_HISTORY=BASE_H5_URL+"/driver.html";;
	/*我要推荐*/
	public static final String URL_MY_RECOMMEND=BASE_H5_URL+"/invites.html";;

	/**
	 * Constants are declared in the order gas, oil, diesel. Reordering them changes ordinal() and
	 * values() order for any code that depends on either.
	 */
	public enum CarType {
		/** 天然气 */
		FUEL_GAS,
		/** 汽油 */
		FUEL_OIL,
		/** 柴油 */
		FUEL_DIESEL
	}

	/**
	 * There are eight page kinds. As with CarType, their declared order fixes ordinal() and
	 * values(), so new kinds are safest appended at the end.
	 */
	public enum H5_TYPE {
		/** 站点列表 */
		STATION_LIST,
		/** 站点详情 */
		STATION_INFO,
		/** 订单确认 */
		ORDER_CONFIRM,
		/** 订单成功 */
		ORDER_SUCCESS,
		/** 附近的圈子 */
		CIRCLE,
		/** 附近的商家 */
		SHOP,
		/**公告*/
		NOTICE,
		/** 优惠活动 */
		PERSONAL;
	}
	/**微信  APP_ID **/
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
