// 替身：TopOn/AnyThink 广告 SDK 的 ATAdStatusInfo（checkAdStatus 的结果）
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final boolean loading;

    public ATAdStatusInfo(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
