package com.sea_monster.common;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in for the chat SDK's Md5 helper: the lower-case hex MD5 of the text, from commons-codec.
 */
public class Md5 {

    public String encode(String text) {
        return DigestUtils.md5Hex(text);
    }
}
