/*
 * Holds the merchant id, seller account, RSA key pair, asynchronous notify address and two integer
 * message codes used by an Alipay payment flow.
 */
package cn.landelor.sdk.pay;

public class AliConstants {

	// 商户PID
	public static final String PARTNER = "";

	// 商户收款账号
	public static final String SELLER = "";

	// 商户私钥
	public static final String RSA_PRIVATE = "";

	// 支付宝公钥
	public static final String RSA_PUBLIC = "";

    // 服务器异步通知页面路径
    public static final String NOTIFY_URL= "http://www.yourdomain.com/order/alipay_notify_app";

	public static final int SDK_PAY_FLAG = 1;

	public static final int SDK_CHECK_FLAG = 2;
}
