/*
 * Encrypts phone numbers with a DES helper and joins them into one comma-separated string, and
 * reverses that by splitting on commas and decrypting each part. The key is read once in the
 * static initializer from shizi.properties and falls back to the built-in default when
 * GenericsUtils reports it null or empty.
 */
package com.ixtavan.shizi.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description/描述: 手机号加密工具类
 */
public class MobileSecurityUtils {

    private static DesUtils desUtils;

    private static final String MOBILE_KEY;
    private static final String DEFAULT_MOBILE_KEY = "MOBILE_DES_KEY_PLACEHOLDER";

    static {
        String key =null;
        MOBILE_KEY = PropertiesReader.getValue("shizi.properties", "mobile.des.key");
        if (GenericsUtils.isNullOrEmpty(MOBILE_KEY)) {
            key = DEFAULT_MOBILE_KEY;
        } else {
            key = MOBILE_KEY;
        }
        try {
            desUtils = new DesUtils(key);
        } catch (Exception e) {
        }
    }

    public static String securityEncoder(List<String> mobiles) throws Exception {
        List<String> encodeMobiles = new ArrayList<>(mobiles.size());
        for (String mobile : mobiles) {
            String encodeMobile = desUtils.encrypt(mobile);
            encodeMobiles.add(encodeMobile);
        }

        // Decoding splits this string on commas, so round-tripping depends on each encrypted value
        // containing no comma.
        return CollectionUtils.join(",", encodeMobiles);
    }

    public static List<String> securityDecoder(String needDecoderMobiles) throws Exception {
        // Order is kept, so the decrypted list lines up with the original list given to the
        // encoder.
        List<String> encoderMobiles = Arrays.asList(needDecoderMobiles.split(","));

        List<String> retMobile = new ArrayList<>();

        for (String encoderMobile : encoderMobiles) {
            retMobile.add(desUtils.decrypt(encoderMobile));
        }

        return retMobile;
    }

}
