// 替身：阿里云设备风险 SDK 封装的会话回调
package lib.aliyun.adfrauddetection;

public interface IAliyunSecurityDeviceSessionListenner {
    void onReceiveSession(String session);
}
