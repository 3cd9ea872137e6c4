// 替身：TopOn/AnyThink 广告服务的加载状态，供各广告类型的替身共用。
// 广告位 id 为空时加载失败，否则加载成功（替身不联网，不真正拉取广告）。
package com.anythink.core.api;

import java.util.Map;

public class StubAd {
    public final String placementId;
    public Map<String, Object> localExtra;
    public boolean ready = false;

    public StubAd(String placementId) {
        this.placementId = placementId;
    }

    // 返回 null 表示加载成功，否则为失败原因
    public AdError load() {
        ready = placementId != null && !placementId.isEmpty();
        return ready ? null : new AdError("code:[ 3001 ] desc:[ placementId is empty ]");
    }

    public ATAdInfo info() {
        // Unlike the real SDK, the ad source id here is the placement id.
        return new ATAdInfo(ATAdInfo.STUB_NETWORK_FIRM_ID, placementId);
    }
}
