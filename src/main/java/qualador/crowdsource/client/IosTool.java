/*
 * Runs iOS device command-line tools under /system/bin through ShellUtils.exec3 to install apps,
 * watch the usbmuxd2 and iproxy processes, read device properties into an IosDevice and classify
 * the connection state. Each method runs one or more commands in sequence and reads the
 * CommandResult's exitCode, outputLines and errorLines, turning them into a return value or into
 * calls on IosDevice setters. Process checks split each ps line into fields and read them by
 * position. isPaired delegates to updateDeviceInfo and restartUsbmuxd delegates to startUsbmuxd2,
 * so those pairs behave identically.
 */
package qualador.crowdsource.client;

import android.text.TextUtils;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class IosTool {

    private static Logger LOG = Logger.getLogger(IosTool.class);

    private static List<Object> cachedItems = new ArrayList<Object>();

    private static boolean initialized = false;

    /**
     * Returns null as success: the installer exited 0 and any error lines all start with WARNING.
     * Otherwise it returns a message describing the failure; setCachedItems is not read.
     */
    public static String installApp(String ipaPath, boolean setCachedItems) {

        CommandResult response = ShellUtils.exec3("/system/bin/ideviceinstaller -i " + ipaPath);
        LOG.debug("response.status = " + response.exitCode);

        String result = null;
        // An exit code of 0 is not enough on its own, because error lines printed alongside it can
        // still mark the install as failed.
        if (response.exitCode == 0) {
            if (response.errorLines == null || response.errorLines.size() == 0) {
                LOG.debug("Install success!");
            }
            if (response.errorLines != null) {
                // lines starting with WARNING alone do not make the install fail
                boolean onlyWarnings = true;
                for (String error:response.errorLines) {
                    LOG.debug("Error: " + error);
                    if (error.startsWith("WARNING")) {
                        continue;
                    }
                    onlyWarnings = false;
                    // The first non-WARNING line containing the not-found text stops the scan and
                    // picks a fixed message, while other non-WARNING lines only clear onlyWarnings
                    // and let the scan go on.
                    if (error.contains("No such file or directory")) {
                        result = "文件不存在！";
                        break;
                    }
                }
                // Example: the error lines [WARNING a, bad b] leave result null but set
                // onlyWarnings to false, so the result is the list's toString, "[WARNING a, bad
                // b]", with the warnings included.
                if (!onlyWarnings && result == null) {
                    result = response.errorLines.toString();
                }
            }
        } else {
            // "Unknown" survives only when both line lists are null; error lines take priority
            // over output lines when both exist.
            result = "Unknown";
            LOG.debug("Install failed!");
            if (response.errorLines != null) {
                for (String error:response.errorLines) {
                    LOG.debug("STDOUT: " + error);
                }

                result = response.errorLines.toString();
            } else if (response.outputLines != null) {
                for (String error:response.outputLines) {
                    LOG.debug("STDERR: " + error);
                }

                result = response.outputLines.toString();
            }
        }

        return result;
    }

    /**
     * Scans ps and sends kill -9 to each iproxy process whose state field is S or R. The method
     * returns true if at least one such process was found, whatever the kill commands return.
     */
    public static boolean killStaleIproxy() {
        CommandResult response = ShellUtils.exec3("ps");
        boolean staleFound = false;
        if (response.exitCode == 0 && response.outputLines != null) {
            for (String item:response.outputLines) {
                // The split treats commas, full-width commas and whitespace runs as separators;
                // fields are then read by position, with index 8 as the name, index 7 as the state
                // and index 1 as the id passed to kill. Lines with fewer than 9 fields are
                // skipped.
                String[] slice = item.split(",|，|\\s+");
                if (slice != null && slice.length >= 9 && slice[8] != null && slice[8].contains("iproxy")) {
                    String status = slice[7];
                    if (status != null && (status.equals("S") || status.equals("R"))) {
                        staleFound = true;
                        LOG.debug("iproxy is alive, kill it");
                        ShellUtils.exec3("kill -9 " + slice[1]);
                    }
                }
            }
        }
        return staleFound;
    }

    /**
     * Reads CloudBackupEnabled and reruns idevicebackup2 cloud with the same on or off value. Exit
     * 0 sets charging to true, and an output line starting with ErrorCode 1 sets it to false; both
     * cases return true. The method returns false when the info query fails, the key is absent, or
     * the second command fails without that line.
     */
    public static boolean checkIcloudBackup(IosDevice mobileDevice) {
        List<String> items = new ArrayList<String>();

        CommandResult response = ShellUtils.exec3("/system/bin/ideviceinfo -q com.apple.mobile.backup");
        LOG.debug("response.status = " + response.exitCode);
        String stateToSet = null;
        if (response.exitCode == 0) {
            if (response.outputLines != null && response.outputLines.size() > 0) {
                for (String item : response.outputLines) {
                    // Only lines that split into exactly two parts on ": " are used, so a value
                    // that itself contains ": " is ignored.
                    String[] slice = item.split(": ");
                    if (slice != null && slice.length == 2) {
                        String key = slice[0];
                        String value = slice[1];
                        if (key.equals("CloudBackupEnabled")) {
                            if (value.equalsIgnoreCase("true")) {
                                // If the key appears more than once, the last occurrence decides
                                // the command.
                                stateToSet = "/system/bin/idevicebackup2 cloud on";
                            } else {
                                stateToSet = "/system/bin/idevicebackup2 cloud off";
                            }
                        }
                    }
                }

                if (stateToSet != null) {
                    response = ShellUtils.exec3(stateToSet);
                    LOG.debug("response.status = " + response.exitCode);
                    if (response.exitCode == 0) {
                        LOG.debug("Detect it has set icloud");
                        mobileDevice.setCharging(true);
                        return true;
                    } else if (response.outputLines != null) {
                        for (String error : response.outputLines) {
                            // startsWith also accepts longer codes with the same prefix, such as
                            // ErrorCode 12.
                            if (error.startsWith("ErrorCode 1")) {
                                mobileDevice.setCharging(false);
                                LOG.debug("Detect it has not set icloud");
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * The check runs the usbmuxd2 binary itself instead of looking for the file, so any nonzero
     * exit reads as not installed.
     */
    public static boolean isUsbmuxd2Installed() {
        CommandResult response = ShellUtils.exec3("/system/bin/usbmuxd2");
        return response.exitCode == 0;
    }

    public static boolean startUsbmuxd2() {
        // The plain start runs whatever the -X run exits with. The result is the exit code of
        // the plain start.
        CommandResult response = ShellUtils.exec3("/system/bin/usbmuxd2 -X");
        LOG.debug("response.status = " + response.exitCode);
        response = ShellUtils.exec3("/system/bin/usbmuxd2");
        return response.exitCode == 0;
    }

    /**
     * The -X run of startUsbmuxd2 asks a running usbmuxd2 to exit before it is started again.
     */
    public static void restartUsbmuxd() {
        startUsbmuxd2();
    }

    /**
     * Uses the same positional ps parsing as killStaleIproxy but only reports the result. Because
     * the match uses contains, any process name that includes usbmuxd2 counts.
     */
    public static boolean isUsbmuxd2Alive() {
        CommandResult response = ShellUtils.exec3("ps");
        LOG.debug("Result: " + response.outputLines);
        LOG.debug("Error2: " + response.errorLines);

        boolean result = false;
        if (response.exitCode == 0 && response.outputLines != null) {
            for (String item:response.outputLines) {
                String[] slice = item.split(",|，|\\s+");
                if (slice != null && slice.length >= 9 && slice[8] != null && slice[8].contains("usbmuxd2")) {
                    String status = slice[7];
                    if (status != null && (status.equals("S") || status.equals("R"))) {
                        result = true;
                        LOG.debug("usbmuxd2 is alive");
                    }
                }
            }
        }

        return result;
    }

    /**
     * Collects "Key: Value" lines in order: the enclosure color, the full device info, the
     * disk_usage domain, and then the backup domain, which repeats the cloud on/off step of
     * checkIcloudBackup. After that it maps the known keys onto IosDevice. It returns true only
     * when both the full info and the disk_usage queries exit 0 and at least one line was
     * collected. The backup step never changes the result.
     */
    public static boolean updateDeviceInfo(IosDevice mobileDevice) {
        List<String> items = new ArrayList<String>();

        boolean loaded = false;

        CommandResult response = ShellUtils.exec3("/system/bin/ideviceinfo -k DeviceEnclosureColor");
        LOG.debug("response.status = " + response.exitCode);
        if (response.exitCode == 0 && response.outputLines != null && response.outputLines.size() > 0) {
            // The literal "unknown" is dropped; any other color is given the key prefix so the
            // parsing loop below handles it like every other line.
            if (!response.outputLines.get(0).equals("unknown")) {
                items.add("DeviceEnclosureColor: " + response.outputLines.get(0));
            }
        } else {
            LOG.debug("Cannot detect color");
        }

        response = ShellUtils.exec3("/system/bin/ideviceinfo");
        LOG.debug("response.status = " + response.exitCode);
        if (response.exitCode == 0) {
            items.addAll(response.outputLines);
            response = ShellUtils.exec3("/system/bin/ideviceinfo -q com.apple.disk_usage");
            LOG.debug("response.status = " + response.exitCode);
            if (response.exitCode == 0) {
                items.addAll(response.outputLines);
                response = ShellUtils.exec3("/system/bin/ideviceinfo -q com.apple.mobile.backup");
                LOG.debug("response.status = " + response.exitCode);
                String stateToSet = null;
                if (response.exitCode == 0) {
                    if (response.outputLines != null && response.outputLines.size() > 0) {
                        for (String item : response.outputLines) {
                            String[] slice = item.split(": ");
                            if (slice != null && slice.length == 2) {
                                String key = slice[0];
                                String value = slice[1];
                                if (key.equals("CloudBackupEnabled")) {
                                    if (value.equalsIgnoreCase("true")) {
                                        stateToSet = "/system/bin/idevicebackup2 cloud on";
                                    } else {
                                        stateToSet = "/system/bin/idevicebackup2 cloud off";
                                    }
                                }
                            }
                        }

                        if (stateToSet != null) {
                            response = ShellUtils.exec3(stateToSet);
                            LOG.debug("response.status = " + response.exitCode);
                            if (response.exitCode == 0) {
                                LOG.debug("Detect it has set icloud");
                                mobileDevice.setCharging(true);
                            } else if (response.outputLines != null) {
                                for (String error:response.outputLines) {
                                    if (error.startsWith("ErrorCode 1")) {
                                        mobileDevice.setCharging(false);
                                        LOG.debug("Detect it has not set icloud");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // loaded becomes true whenever any line was collected, even if none of its keys
                // matched a branch below.
                if (items.size() > 0) {
                    for (String item:items) {
                        if (!TextUtils.isEmpty(item)) {
                            // Example: "DeviceClass: iPad" splits into key DeviceClass and value
                            // iPad, which leads to setIndex(2). A line without exactly one ": "
                            // separator is skipped.
                            String[] slice = item.split(": ");
                            if (slice == null || slice.length != 2) {
                                continue;
                            }
                            String key = slice[0];
                            String value = slice[1];
                            LOG.debug("Key = " + key + ", value = " + value);

                            if (!TextUtils.isEmpty(key)) {
                                if (key.equals("BluetoothAddress")) { // 获取蓝牙地址
                                    mobileDevice.setBluetoothAddress(value);
                                }
                                else if (key.equals("DeviceClass")) { // 获取设备类型
                                    // The index is reset to 0 first, so an unrecognised class
                                    // leaves 0, while iPhone, iPad and iPod give 1, 2 and 3.
                                    mobileDevice.setIndex(0);
                                    if (value != null && value.equals("iPhone")) {
                                        mobileDevice.setIndex(1);
                                    } else if (value != null && value.equals("iPad")) {
                                        mobileDevice.setIndex(2);
                                    } else if (value != null && value.equals("iPod")) {
                                        mobileDevice.setIndex(3);
                                    }
                                } else if (key.equals("DeviceColor")) { // 获取设备颜色
                                    // black and white map to fixed hex strings. Any other value
                                    // has every '#' removed, so "#aabbcc" becomes "aabbcc" before
                                    // it is passed to setUdid.
                                    if (value != null && value.equalsIgnoreCase("black")) {
                                        LOG.debug("XXX this = " + mobileDevice);
                                        mobileDevice.setUdid("3b3b3c");
                                    } else if (value != null && value.equalsIgnoreCase("white")) {
                                        mobileDevice.setUdid("e1e4e3");
                                    } else {
                                        mobileDevice.setUdid(value.replace("#", ""));
                                    }
                                } else if (key.equals("DeviceEnclosureColor")) { // 获取设备颜色
                                    // The enclosure color from the -k query is added to items
                                    // first. A DeviceEnclosureColor line in the full info output
                                    // comes later and overwrites it.
                                    mobileDevice.setDeviceName(value.replace("#", ""));
                                } else if (key.equals("HardwareModel")) { // 获取硬件型号
                                    mobileDevice.setSerialNo(value);
                                } else if (key.equals("InternationalMobileEquipmentIdentity")) {
                                    mobileDevice.setImei(value);
                                } else if (key.equals("MobileEquipmentIdentifier")) {
                                    mobileDevice.setMobileEquipmentIdentifier(value);
                                } else if (key.equals("ModelNumber")) { // 获取设备型号
                                    mobileDevice.setOsBuild(value);
                                } else if (key.equals("ProductType")) {
                                    mobileDevice.setModelCode(value);
                                } else if (key.equals("ProductVersion")) {
                                    mobileDevice.setProductVersion(value);
                                } else if (key.equals("RegionInfo")) {
                                    mobileDevice.setProductType(value);
                                } else if (key.equals("SerialNumber")) { // 获取设备SerialNumber
                                    mobileDevice.setCarrier(value);
                                } else if (key.equals("TelephonyCapability")) { // 设备是否支持电话
                                    // Only the exact lowercase string "true" sets the flag; any
                                    // other value sets it to false.
                                    if (value != null && value.equals("true")) {
                                        mobileDevice.setJailbroken(true);
                                    } else {
                                        mobileDevice.setJailbroken(false);
                                    }
                                } else if (key.equals("WiFiAddress")) { // 获取WIFI MAC地址
                                    mobileDevice.setWifiAddress(value);
                                } else if (key.equals("TotalDiskCapacity")) { // 获取设备容量
                                    // A capacity that is not numeric makes parseLong throw
                                    // NumberFormatException, and the exception leaves this method
                                    // uncaught.
                                    mobileDevice.setTotalDiskCapacity(Long.parseLong(value));
                                }
                            }
                        }
                    }

                    loaded = true;
                }
            }
        }

        if (loaded) {
            LOG.debug("Device info: " + mobileDevice);
        }

        return loaded;
    }

    /**
     * lockdownd answers the info queries only for a paired device, so this fills mobileDevice as
     * it checks, as the Android side parses getprop before it reports state 2.
     */
    public static boolean isPaired(IosDevice mobileDevice) {
        return updateDeviceInfo(mobileDevice);
    }

    /**
     * Starts from NOT_PLUG_IN, but both branches overwrite it. Exit 0 means ONLINE unless an
     * output line reports no device. A nonzero exit means UNKNOWN, which is refined from the error
     * lines or, failing that, from the output lines.
     */
    public static DeviceState getDeviceState() {
        DeviceState re = DeviceState.NOT_PLUG_IN;

        CommandResult response = ShellUtils.exec3("/system/bin/ideviceinfo");
        LOG.debug("response.status = " + response.exitCode);
        if (response.exitCode == 0) {
            re = DeviceState.ONLINE;
            if (response.outputLines != null && response.outputLines.size() > 0) {
                for (String item:response.outputLines) {
                    if (item != null && item.contains("No device found, is it plugged in")) {
                        re = DeviceState.NOT_PLUG_IN;
                        break;
                    }
                }
            }
        } else {
            re = DeviceState.UNKNOWN;
            if (response.errorLines != null && response.errorLines.size() > 0) {
                for (String error:response.errorLines) {
                    if (error != null && error.contains("Could not connect to lockdownd, error code")) {
                        // The first lockdownd line with an extractable number ends the scan. Code
                        // -19 maps to AUTH, and any other code leaves UNKNOWN.
                        String code = UsbUtil.extractNumber(error);
                        if (code != null) {
                            int errorCode = Integer.parseInt(code);
                            LOG.debug("Error code is " + errorCode);
                            if (errorCode == -19) {
                                re = DeviceState.AUTH;
                            }
                            break;
                        }
                    }
                }
            } else if (response.outputLines != null && response.outputLines.size() > 0) {
                for (String item:response.outputLines) {
                    if (item != null && item.contains("No device found, is it plugged in")) {
                        re = DeviceState.NOT_PLUG_IN;
                        break;
                    }
                }
            }
        }

        return re;
    }
}
