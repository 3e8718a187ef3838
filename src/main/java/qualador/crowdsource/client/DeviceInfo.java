/*
 * A DeviceTestItem extended with a name and four version numbers: major, minor, patch and build.
 * Only the name can be read back here; the version numbers have setters but no getters.
 */
package qualador.crowdsource.client;

public class DeviceInfo extends DeviceTestItem {
    private String name = null;
    private int majorVersion;
    private int minorVersion;
    private int patchVersion;
    private int buildNumber;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }

    public void setPatchVersion(int patchVersion) {
        this.patchVersion = patchVersion;
    }

    public void setBuildNumber(int buildNumber) {
        this.buildNumber = buildNumber;
    }


}
