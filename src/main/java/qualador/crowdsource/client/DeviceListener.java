/*
 * Callbacks that UsbDeviceStateMachine delivers to each registered listener. state is a bare int
 * code, and the Android states send 1, 2 and 4.
 */
package qualador.crowdsource.client;

public interface DeviceListener {

    void onDeviceConnected(DeviceInfo2 device);

    void onDeviceDisconnected(DeviceInfo2 device);

    void onStatus(int code);

    void onDeviceStateChanged(DeviceInfo2 device, int state);

    void onDeviceChanged(DeviceInfo2 device);

    void onDeviceInfoUpdated(DeviceInfo2 device, boolean success);

    void onInstallResult(DeviceInfo2 device, String result);
}
