/*
 * Static helpers that classify USB devices by their interface descriptors and match strings in
 * command output.
 */
package qualador.crowdsource.client;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UsbUtil {

    /**
     * Returns the first (optionally negative) integer found in str, or null if there is none.
     */
    public static String extractNumber(String str) {
        String ret = null;
        // Example: "v-12abc3" gives "-12". "a-b5" gives "5", because the minus must come directly
        // before a digit. "abc" gives null.
        Pattern pattern = Pattern.compile("-?\\d+");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            ret = matcher.group(0);
            if (ret != null && ret.length() == 0) {
                ret = null;
            }
        }
        return ret;
    }

    public static boolean isAdbDevice(UsbDevice dev) {
        boolean ret = false;
        if (dev != null) {
            int interfaceCnt = dev.getInterfaceCount();
            for (int i = 0; i < interfaceCnt; i++) {
                UsbInterface intf = dev.getInterface(i);
                if (intf == null) {
                    continue;
                }
                // One matching interface is enough; the loop keeps scanning, but the result stays
                // true.
                if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC &&
                        intf.getInterfaceSubclass() == 66 && intf.getInterfaceProtocol() == 1) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * 判断List<String>中是否有元素包含指定的str
     */
    public static boolean listContains(List<String> list, String str) {
        boolean ret = false;
        if (str != null && list != null) {
            ListIterator<String> iter = list.listIterator();
            String next;
            while (iter.hasNext()) {
                next = iter.next();
                // Matches substrings, not whole elements: a list holding "x.y.z 1.0" contains
                // "x.y". A null list, a null str or an empty list gives false.
                if (next.contains(str)) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * 判断什么样的UsbDevice是IOS设备
     */
    public static boolean isIosDevice(UsbDevice dev) {
        boolean ret = false;
        if (dev != null) {
            // Both checks must hold: the vendor ID first, then a still-image interface with
            // subclass 1 and protocol 1.
            if (dev.getVendorId() == 0x05AC) {
                int interfaceCnt = dev.getInterfaceCount();
                for (int i = 0; i < interfaceCnt; i++) {
                    UsbInterface intf = dev.getInterface(i);
                    if (intf != null && intf.getInterfaceClass() == UsbConstants.USB_CLASS_STILL_IMAGE
                            && intf.getInterfaceSubclass() == 1 && intf.getInterfaceProtocol() == 1) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

}
