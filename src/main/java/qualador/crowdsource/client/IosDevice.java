/*
 * Describes one iOS device filled in through setters, and maps its hardware model code to a
 * readable name. setModelCode looks the code up in a flat table and stores the match as the
 * inherited OS name, and setProductType keeps only the part before the first slash. Hashing uses
 * udid and index alone, and toString lists fields by reflection.
 */
package qualador.crowdsource.client;

import android.text.TextUtils;

import org.apache.log4j.Logger;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 作用：iOS 设备
 */
public class IosDevice extends DeviceInfo2 {

    /**
     * Flat pairs: each even index holds a model code and the next odd index its display name, so
     * the length must stay even for the i + 1 lookup in setModelCode. A code may appear twice, as
     * "iPhone5,3" does.
     */
    private static final String[] MODEL_NAMES = new String[]{
            // iPad models
            "iPad1,1", "iPad", "iPad2,1", "iPad 2", "iPad2,2", "iPad 2", "iPad2,3", "iPad 2",
            "iPad2,4", "iPad 2", "iPad3,1", "iPad 3", "iPad3,2", "iPad 3", "iPad3,3", "iPad 3",
            "iPad3,4", "iPad 4", "iPad3,5", "iPad 4", "iPad3,6", "iPad 4", "iPad4,1", "iPad Air",
            "iPad4,2", "iPad Air", "iPad4,3", "iPad Air", "iPad5,3", "iPad Air 2", "iPad5,4",
            "iPad Air 2",
            // iPad mini models
            "iPad2,5", "iPad mini 1G", "iPad2,6", "iPad mini 1G", "iPad2,7", "iPad mini 1G",
            "iPad4,4", "iPad mini 2", "iPad4,5", "iPad mini 2", "iPad4,6", "iPad mini 2",
            "iPad4,7", "iPad mini 3", "iPad4,8", "iPad mini 3", "iPad4,9", "iPad mini 3",
            // iPhone models
            "iPhone1,1", "iPhone", "iPhone1,2", "iPhone 3G", "iPhone2,1", "iPhone 3GS",
            "iPhone3,1", "iPhone 4", "iPhone3,2", "iPhone 4", "iPhone3,3", "iPhone 4",
            "iPhone4,1", "iPhone 4S", "iPhone5,1", "iPhone 5", "iPhone5,2", "iPhone 5",
            "iPhone5,3", "iPhone 5c", "iPhone5,3", "iPhone 5c", "iPhone6,1", "iPhone 5s",
            "iPhone6,2", "iPhone 5s", "iPhone7,2", "iPhone 6", "iPhone7,1", "iPhone 6 Plus",
            // iPod touch models
            "iPod1,1", "iPod touch", "iPod2,1", "iPod touch 2G", "iPod3,1", "iPod touch 3G",
            "iPod4,1", "iPod touch 4G", "iPod5,1", "iPod touch 5G", "iPod7,1", "iPod touch 6G"
    };
    private Logger log = Logger.getLogger(getClass());
    private String udid = null;
    private String deviceName = null;
    /**
     * Combined with udid in hashCode, so records sharing a udid but differing in index feed
     * different values into the hash.
     */
    private int index = 0;
    private String serialNo = null;
    private String osBuild = null;
    private String productType = null;
    private String carrier = null;
    private Boolean charging = null;
    private boolean jailbroken = false;
    private String modelCode;
    private String bluetoothAddress = null;
    private String mobileEquipmentIdentifier = null;
    private String productVersion = null;
    private String wifiAddress = null;
    private long totalDiskCapacity = 0;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCharging(Boolean charging) {
        this.charging = charging;
    }


    public void setJailbroken(boolean jailbroken) {
        this.jailbroken = jailbroken;
    }

    @Override
    public int hashCode() {
        // Only udid and index feed the hash; changing either after the object is placed in a
        // hash-based collection leaves it filed under its old hash.
        return new HashCodeBuilder().append(udid).append(index).toHashCode();
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setOsBuild(String osBuild) {
        this.osBuild = osBuild;
    }

    public void setProductType(String productType) {
        // Null or empty input leaves the previous product type unchanged.
        if (!TextUtils.isEmpty(productType)) {
            // e.g. "iPad4,1/abc" splits to ["iPad4,1", "abc"] and keeps "iPad4,1"; "/" splits to
            // an empty array because trailing empty strings are dropped, so the length check
            // leaves the field unchanged.
            String[] strs = productType.split("/");
            if (strs != null && strs.length > 0) {
                this.productType = strs[0];
            }
        }
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public void setMobileEquipmentIdentifier(String mobileEquipmentIdentifier) {
        this.mobileEquipmentIdentifier = mobileEquipmentIdentifier;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public void setWifiAddress(String wifiAddress) {
        this.wifiAddress = wifiAddress;
    }

    public void setTotalDiskCapacity(long totalDiskCapacity) {
        this.totalDiskCapacity = totalDiskCapacity;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
        // Scans every pair without stopping, so for a code listed more than once the last matching
        // name wins; e.g. "iPad2,1" sets the OS name to "iPad 2". An unknown or null code is still
        // stored in modelCode but leaves the OS name as it was.
        for (int i = 0; i < MODEL_NAMES.length; i += 2) {
            if (MODEL_NAMES[i] != null && MODEL_NAMES[i].equals(modelCode)) {
                setOsName(MODEL_NAMES[i + 1]);
            }
        }
    }

    @Override
    public String toString() {
        // Lists this object's fields by reflection, so new fields show up without changes here.
        return ToStringBuilder.reflectionToString(this);
    }
}
