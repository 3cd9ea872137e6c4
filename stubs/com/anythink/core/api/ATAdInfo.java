// 替身：TopOn/AnyThink 广告 SDK 的 ATAdInfo（广告服务不在本项目内，只保留项目调用的成员）
package com.anythink.core.api;

public class ATAdInfo {
    // 替身把广告都记在穿山甲（firm id 15）名下
    public static final int STUB_NETWORK_FIRM_ID = 15;

    private final int networkFirmId;
    private final String adsourceId;

    public ATAdInfo(int networkFirmId, String adsourceId) {
        this.networkFirmId = networkFirmId;
        this.adsourceId = adsourceId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getAdsourceId() {
        return adsourceId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{networkFirmId=" + networkFirmId + ", adsourceId=" + adsourceId + "}";
    }
}
