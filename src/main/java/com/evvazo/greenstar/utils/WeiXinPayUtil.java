/*
 * Upper-cases the Md5 encoding of the given string to form a signature.
 */
package com.evvazo.greenstar.utils;

import com.sea_monster.common.Md5;

public class WeiXinPayUtil {

    public static String getSign(String signStr) {
        Md5 md5 = new Md5();
        return md5.encode(signStr).toUpperCase();
    }


}
