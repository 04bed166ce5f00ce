/*
 * Builds the order string for the payment SDK and signs it with the merchant key held in
 * RSA_PRIVATE. getOrderInfo joins fixed merchant fields and the caller's order values as
 * key="value" pairs joined by &. sign returns a Base64 SHA1-with-RSA signature over exactly that
 * string, and getSignType gives the sign_type pair to send with it.
 */
package com.evvazo.greenstar.utils;

import org.apache.commons.codec.binary.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单信息和签名
 */
public class AliUtils {

    // 商户 PID 和收款账号（为本项目设的测试值）
    public static final String PARTNER = "2088000000000000";
    public static final String SELLER = "pay@shop.example";
    // 商户私钥，PKCS8 格式（为本项目生成的测试密钥，不是真实商户的）
    public static final String RSA_PRIVATE = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgAGWcNFIEL0Qe5EJQyerN/kkdde9BUwL41LDebyj1l7GIUFLpFUY/ti4R4G9R/jI1sXI/zSnCH8rcmx/uTTYmnMU6LUxPzq7Tw38YDGeOCHw670Gsgvzo10Ul8+IbHncx5iR2dmYEeNL4K66G86mdvCqnUUwKCv16g+kX9FIJAaHr0x4nCNSiPUMQHGgTMTIhiAZhn4MBuisD2JSFINxGAFdaN6TyPjiWdKAXG2VoanzZidaT9QkV0oXRBztKsu+LFtKxp2L5yS3fP1sROnC2iw+EGEL2nLKBymgUux3M60YljLsBcJmnhCPE+x4d84PHmoLCORMpHknfqBMgFPsteCgF+3hVKF1sLcnAZj4OGPEDOOEKAdPIKmF2C1C+TVm+zeEPHo4GVp7BNYtYtk5Gj3C4ZkL922XgCkTUeiqo4sdkGCCdw9Uz/gH7eg7oA+sL3LOGYb+puj33ciO0YBfCZ8xTreI8V9Hel8BnwUmdD2eDw8inEB++RICCPfNvTeHLC41y3xfLdWA1HVZIpjoU2SpKQ/ZdS4j+MJbxc+SYsOe9JySbtdhDBqyeyboz5BzxrSgC8d4oKY0g/fb/nIayPTJmjD4bxZdNEKto/73KiMbngvG3GeQtW1vSjDIRFIr3jq2CWxAkgKkzZCGnHKLPphPTh8ic74Tzv3MNAP0DoMQ/o15syq4oFz8YEXs/B8DxziF6Yk8zGzBhYzaHQHvacYetDRzza2SuPV1BB55tnyV1Ue0ftMfKKTNYipow+rDNx4800xmQjix3R7hNLrSWCvqsoIRD9KEeeO";

    /**
     * 订单信息：key="value" 以 & 连接
     */
    public static String getOrderInfo(String subject, String body, String price, String orderNo) {
        // Values are inserted as given, without escaping. For example,
        // getOrderInfo("Tree","Plant","0.01","A1") contains
        // &out_trade_no="A1"&subject="Tree"&body="Plant"&total_fee="0.01", followed by the fixed
        // service, payment_type and charset pairs.
        String orderInfo = "partner=\"" + PARTNER + "\"";
        orderInfo += "&seller_id=\"" + SELLER + "\"";
        orderInfo += "&out_trade_no=\"" + orderNo + "\"";
        orderInfo += "&subject=\"" + subject + "\"";
        orderInfo += "&body=\"" + body + "\"";
        orderInfo += "&total_fee=\"" + price + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        return orderInfo;
    }

    /**
     * 用商户私钥对订单信息做 RSA（SHA1）签名，Base64 编码
     */
    public static String sign(String content) {
        try {
            // The key is decoded and parsed again on every call. Any failure in decoding, parsing
            // or signing is printed and yields null, so callers must check for null.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decodeBase64(RSA_PRIVATE));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(keySpec));
            // The signature covers the UTF-8 bytes of content, so the order string must not change
            // after signing.
            signature.update(content.getBytes("UTF-8"));
            return new String(Base64.encodeBase64(signature.sign()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
