/*
 * A DeviceTestItem holding a serial number string; its constructor sets the inherited type field
 * to 1.
 */
package qualador.crowdsource.client;

public class SerialDevice extends DeviceTestItem {
    String serialNumber = null;

    public SerialDevice() {
        super();
        type = 1;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
