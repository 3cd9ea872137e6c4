// 替身：阿里云设备风险管理 SDK 的封装。风控服务不在本项目内：init 时生成一个本机会话 token，
// getAliyunDeviceSession 把它交给回调；未 init 时交回空串。
package lib.aliyun.adfrauddetection;

import android.content.Context;

import java.util.UUID;

public class AliyunAdFraudDetectionHelper {
    private static final AliyunAdFraudDetectionHelper INSTANCE = new AliyunAdFraudDetectionHelper();

    private String session = "";

    public static AliyunAdFraudDetectionHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (session.isEmpty()) {
            session = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void getAliyunDeviceSession(IAliyunSecurityDeviceSessionListenner listener) {
        listener.onReceiveSession(session);
    }
}
