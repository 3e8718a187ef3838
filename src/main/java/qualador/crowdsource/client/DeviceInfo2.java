/*
 * Holds the descriptive and status fields shared by device records, starting with UNKNOWN for
 * platform, status and OS name, false for the flags and 0 for the timestamps. Most fields are
 * protected so subclasses such as IosDevice can reach them directly, while osName is private and
 * can only be changed through setOsName.
 */
package qualador.crowdsource.client;

public class DeviceInfo2 {
    protected boolean rooted = false;
    protected boolean connected = false;
    protected DeviceType platform = DeviceType.UNKNOWN;
    protected DeviceState status = DeviceState.UNKNOWN;
    protected String brand;
    protected String model;
    /**
     * Stays "UNKNOWN" until setOsName is called; IosDevice.setModelCode sets it from its model
     * table.
     */
    private String osName = "UNKNOWN";
    protected String serialNumber = null;
    protected String imei = null;
    protected String sdkVersion = null;
    protected String buildId = null;
    protected String hardwareId = null;
    protected String ip = null;
    /**
     * Starts at 0 until setLastSeen is called; the unit is whatever the caller passes.
     */
    protected long lastSeen = 0;
    protected long lastUpdate = 0;

    public DeviceType getPlatform() {
        return platform;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setStatus(DeviceState status) {
        this.status = status;
    }

    public void setPlatform(DeviceType platform) {
        this.platform = platform;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }

    public DeviceState getStatus() {
        return status;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getOsName() {
        return osName;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getBrand() {
        return brand;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getModel() {
        return model;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
