/*
 * Lists device platforms; DeviceInfo2 starts at UNKNOWN, and IosDevice is the iOS record.
 */
package qualador.crowdsource.client;

/**
 * 作用：设备类型
 */
public enum DeviceType {
    UNKNOWN,
    ANDROID,
    IOS,
}
