/*
 * Describes one device test as plain int fields (type, mode, extra, command, sequence, step,
 * result) plus an optional Android Message, with static helpers alongside. flagForName turns a
 * test name into one bit of a capability mask. bytesToInt and intToBytes convert between an int
 * and four big-endian bytes and undo each other. The result, mode and flag constants give symbolic
 * values for these fields, but no setter checks that a value lies among them.
 */
package qualador.crowdsource.client;

import android.os.Message;
import android.text.TextUtils;

public class DeviceTestItem {

	// bit flags returned by flagForName
	public static int touchScreen = 0x01;
	public static int multiTouch = 0x04;
	public static int screen = 0x08;
	public static int key = 0x10;
	public static int mainCamera = 0x20;
	public static int frontCamera = 0x40;
	public static int micAndSpeaker = 0x80;
	public static int earphoneMicAndSpeaker = 0x100;
	public static int earphoneKey = 0x200;
	public static int vibrator = 0x400;
	public static int gSensor = 0x800;
	public static int pSensor = 0x1000;
	public static int wifi = 0x2000;
	public static int bluetooth = 0x4000;
	public static int gps = 0x8000;
	public static int telephony = 0x10000;
	public static int storage = 0x20000;
	public static int usbCharge = 0x40000;
	public static int deviceInfo = 0x80000;
	public static int compass = 0x100000;
	
	/**
	 * Result codes 0 to 9 meant for setResult; the result field below starts at 1, which equals
	 * resultPass rather than resultNone.
	 */
	public static int resultNone = 0;
	public static int resultPass = 1;
	public static int resultFail = 2;
	public static int resultPending = 3;
	public static int resultSkipped = 4;
	public static int resultError = 5;
	public static int resultTimeout = 6;
	public static int resultCancelled = 7;
	public static int resultUnsupported = 8;
	public static int resultBusy = 9;
	
	/**
	 * Mode values 0 to 3 for setMode; the mode field starts at 0, equal to modeNone.
	 */
	public static int modeNone = 0;
	public static int modeSingle = 1;
	public static int modeDual = 2;
	public static int modeTriple = 3;
	
	/**
	 * Powers of two from 1 to 64, so any of them can be ORed into one int and tested with a
	 * bitwise AND.
	 */
	public static int flagOne = 1;
	public static int flagTwo = 2;
	public static int flagFour = 4;
	public static int flagEight = 8;
	public static int flagSixteen = 16;
	public static int flagThirtyTwo = 32;
	public static int flagSixtyFour = 64;
 	
	/**
	 * Optional message carried with the item; it stays null until setMessage is called.
	 */
	private Message message = null;
	protected int step = 1;
	protected int result = 1;
	protected int type = 0;
	protected int mode = 0;
	protected int extra = 0;
	protected int command = 0;
	protected int sequence = 0;
	
	/**
	 * Compares name against fixed, case-sensitive strings and returns the matching single-bit
	 * flag. For example "GPS" gives 0x8000, while "gps", an unknown name, null or an empty string
	 * give 0. Because each flag is a distinct bit, callers can OR the results for several names
	 * into one mask.
	 */
	public static int flagForName(String name) {
		int flag = 0;
		if (!TextUtils.isEmpty(name)) {
			if (name.equals("TouchScreen")) {
				flag = DeviceTestItem.touchScreen;
			} else if (name.equals("MultiTouch")) {
				flag = DeviceTestItem.multiTouch;
			} else if (name.equals("Screen")) {
				flag = DeviceTestItem.screen;
			} else if (name.equals("Key")) {
				flag = DeviceTestItem.key;
			} else if (name.equals("MainCamera")) {
				flag = DeviceTestItem.mainCamera;
			} else if (name.equals("FrontCamera")) {
				flag = DeviceTestItem.frontCamera;
			} else if (name.equals("MicAndSpeaker")) {
				flag = DeviceTestItem.micAndSpeaker;
			} else if (name.equals("EarphoneMicAndSpeaker")) {
				flag = DeviceTestItem.earphoneMicAndSpeaker;
			} else if (name.equals("EarphoneKey")) {
				flag = DeviceTestItem.earphoneKey;
			} else if (name.equals("Vibrator")) {
				flag = DeviceTestItem.vibrator;
			} else if (name.equals("GSensor")) {
				flag = DeviceTestItem.gSensor;
			} else if (name.equals("PSensor")) {
				flag = DeviceTestItem.pSensor;
			} else if (name.equals("Compass")) {
				flag = DeviceTestItem.compass;
			} else if (name.equals("WIFI")) {
				flag = DeviceTestItem.wifi;
			} else if (name.equals("Bluetooth")) {
				flag = DeviceTestItem.bluetooth;
			} else if (name.equals("GPS")) {
				flag = DeviceTestItem.gps;
			}  else if (name.equals("USBCharge")) {
				flag = DeviceTestItem.usbCharge;
			} else if (name.equals("DeviceInfo")) {
				flag = DeviceTestItem.deviceInfo;
			} else if (name.equals("Storage")) {
				flag = DeviceTestItem.storage;
			} else if (name.equals("Telephony")) {
				flag = DeviceTestItem.telephony;
			}
		}
		return flag;
	}
	
	/**
	 * Reads bytes 0 to 3 as a big-endian int, with byte 0 the most significant; masking with 0xff
	 * stops negative bytes from sign-extending. For example {0x00, 0x00, 0x01, 0x02} gives 258.
	 * Fewer than four elements throws ArrayIndexOutOfBoundsException, and any extra elements are
	 * ignored.
	 */
	public static int bytesToInt(byte[] bytes) {
		return (((bytes[3] & 0x000000ff)) | ((bytes[2] & 0x000000ff) << 8) 
				| ((bytes[1] & 0x000000ff) << 16) | ((bytes[0] & 0x000000ff) << 24));
	}
	
	/**
	 * Writes n most significant byte first, so 258 becomes {0, 0, 1, 2} and -1 becomes four 0xff
	 * bytes; passing the result to bytesToInt returns n.
	 */
	public static byte[] intToBytes(int n) {
		byte[] b = new byte[4];
		b[3] = (byte)(n & 0xff);
		b[2] = (byte)((n >> 8) & 0xff) ;
		b[1] = (byte)((n >> 16) & 0xff);
		b[0] = (byte)((n >> 24) & 0xff);
		return b;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setMessage(Message message) {
		this.message = message;
	}
	
	public int getMode() {
		return mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public int getExtra() {
		return extra;
	}
	
	public void setExtra(int extra) {
		this.extra = extra;
	}
	
	public Message getMessage() {
		return message;
	}
	
	public void setResult(int result) {
		this.result = result;
	}
	
	public int getCommandId() {
		return command;
	}
	
	public void setCommandId(int command) {
		this.command = command;
	}
	
	public int getSequence() {
		return sequence;
	}
	
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
