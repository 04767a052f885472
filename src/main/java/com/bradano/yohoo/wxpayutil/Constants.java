/*
 * Gathers payment configuration as compile-time string constants: the platform app ID and app
 * secret, the merchant and partner IDs, and the API and merchant payment keys.
 */
package com.bradano.yohoo.wxpayutil;

public class Constants {

    //微信支付 API 密钥
    public static final String API_KEY = "YOUR_API_KEY";

    /**
     * 商户支付密钥
     */
    public static final String APP_KEY="YOUR_APP_KEY";

    //微信分配的AppSecret(应用密钥)
    public static final String APP_SECRET ="YOUR_APP_SECRET";
    /**
     * 微信开放平台应用 AppID
     */
    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * 微信支付分配的商户号
     */
    public static final String MCH_ID ="YOUR_MCH_ID";

    //微信支付分配的商家号Id
    public static final  String PARTNER_ID="YOUR_PARTNER_ID";
}
