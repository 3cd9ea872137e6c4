/*
 * Fills a static, mutable HashMap once at class load, mapping seven TopOn firm ids to short
 * network names. An id outside the seven gives null from get.
 */
package com.tallanex.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * TopOn 广告平台 firm id 与热云上报的广告平台名
 */
public class FirmIdAdNetWorkMap {

    public static final Map<Integer, String> FIRMID_ADNETWORK = new HashMap<>();

    static {
        FIRMID_ADNETWORK.put(2, "admob");
        FIRMID_ADNETWORK.put(6, "mintegral");
        FIRMID_ADNETWORK.put(8, "gdt");
        FIRMID_ADNETWORK.put(15, "csj");
        FIRMID_ADNETWORK.put(22, "baidu");
        FIRMID_ADNETWORK.put(28, "kuaishou");
        FIRMID_ADNETWORK.put(29, "sigmob");
    }
}
