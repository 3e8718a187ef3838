/*
 * Lists the status values a device record can hold; DeviceInfo2 starts at UNKNOWN.
 */
package qualador.crowdsource.client;

/**
 * 作用：设备状态
 */
public enum DeviceState {
    NONE,
    NOT_PLUG_IN,
    UNKNOWN,
    OFFLINE,
    AUTH,
    ONLINE,
}
