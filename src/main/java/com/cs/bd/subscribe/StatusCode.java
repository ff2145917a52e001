package com.cs.bd.subscribe;

/**
 *响应状态码
 */
public enum StatusCode {
	//-------GP的错误码.from Constants.BillingResponseCode----开始
	/**Requested feature is not supported by Play Store on the current device.*/
	FEATURE_NOT_SUPPORTED(-2,"Requested feature is not supported by Play Store on the current device."),
	/**Play Store service is not connected now - potentially transient state**/
	SERVICE_DISCONNECTED(-1,"Play Store service is not connected now - potentially transient state"),
	/**Success*/
	OK(0,"Success"),
	/**User pressed back or canceled a dialog*/
	USER_CANCELED(1,"User pressed back or canceled a dialog"),
	/**Network connection is down*/
	SERVICE_UNAVAILABLE(2,"Network connection is down"),
	/**Billing API version is not supported for the type requested*/
	BILLING_UNAVAILABLE(3,"Billing API version is not supported for the type requested"),
	/**Requested product is not available for purchase*/
	ITEM_UNAVAILABLE(4,"Requested product is not available for purchase"),
	/**Invalid arguments provided to the API. or does not have the necessary permissions in its manifest**/
	DEVELOPER_ERROR(5,"Invalid arguments provided to the API. or does not have the necessary permissions in its manifest"),
	/**Fatal error during the API action*/
	ERROR(6,"Fatal error during the API action"),
	/**Failure to purchase since item is already owned */
	ITEM_ALREADY_OWNED(7,"Failure to purchase since item is already owned "),
	/**Failure to consume since item is not owned*/
	ITEM_NOT_OWNED(8,"Failure to consume since item is not owned"),
	//-------GP的错误码.from Constants.BillingResponseCode----结束

        //-------自定义的错误码.开始
	/**未能识别的谷歌支付状态码*/
	UNKNOWN_BILLING_RESPONSE(100,"未能识别的谷歌支付状态码"),
	/**未执行初始化*/
	SDK_NOT_INIT(101,"未初始化sdk，请先初始化sdk"),
	/**传入的参数不合法*/
	INVALID_PARAM(102, "传入的参数不合法"),
	/**场景配置不存在*/
	CUSTOM_SENCE_CONFIG_NOT_FOUND(103,"场景配置不存在"),
	/**关闭此方式的ab开关*/
	SUBSCRIBE_SWITCH_IS_COLOSE(104,"Ab订阅开关为关闭状态"),
	/**直接返回订阅数据为空*/
	SUBSCRIBE_DATA_IS_NULL(105,"订阅数据为null"),
	/**用户直接关闭订阅界面*/
	USER_CLOSED_SUBSCRIBE(106,"用户关闭订阅界面"),
	/**没有支持的数据*/
	NOT_HAVE_SUPPORT_SUBSCRIBE_ITEM(107,"没有支持购买的订阅服务类型数据"),

	/** 订阅失败：官方订阅样式不可用 */
	OFFICIAL_STYLE_UNAVAILABLE(108, "官方样式不支持，请先接入官方订阅样式库")
        //-------自定义的错误码.结束
	;
	
	/**
	 * Maps a raw Play Billing response code to its constant. Only -2 to 8 are recognised; anything
	 * else becomes UNKNOWN_BILLING_RESPONSE. The custom codes are never returned here, so passing
	 * 101 gives UNKNOWN_BILLING_RESPONSE (100), not SDK_NOT_INIT.
	 */
	public static StatusCode getFromBillingResponseCode(int code){
		switch (code) {
		case -2:return StatusCode.FEATURE_NOT_SUPPORTED;
		case -1:return StatusCode.SERVICE_DISCONNECTED;
		case 0:	return StatusCode.OK;
		case 1:return StatusCode.USER_CANCELED;
		case 2:return StatusCode.SERVICE_UNAVAILABLE;
		case 3:return StatusCode.BILLING_UNAVAILABLE;
		case 4:return StatusCode.ITEM_UNAVAILABLE;
		case 5:return StatusCode.DEVELOPER_ERROR;
		case 6:return StatusCode.ERROR;
		case 7:return StatusCode.ITEM_ALREADY_OWNED;
		case 8:return StatusCode.ITEM_NOT_OWNED;
		default:return StatusCode.UNKNOWN_BILLING_RESPONSE;
		}
	}

	/**
	 * For the Play Billing entries this equals the billing response code, so
	 * getFromBillingResponseCode(x).codeValue == x for x from -2 to 8. The custom codes start at
	 * 100, outside that range.
	 */
	public final int codeValue;
	public final String msg;
	private StatusCode(int codeValue,String msg){
		this.codeValue=codeValue;
		this.msg=msg;
	}
}
