/*
 * A DeviceInfo2 whose constructor sets the inherited platform field to DeviceType.ANDROID.
 */
package qualador.crowdsource.client;

public class AndroidDevice extends DeviceInfo2 {

    public AndroidDevice() {
        super();
        platform = DeviceType.ANDROID;
    }
}
