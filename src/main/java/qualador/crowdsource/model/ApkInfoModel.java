/*
 * Holds the details of an app package version: its version code, version name, package file name
 * and app name. Each value is stored and read through a plain setter and getter, with no checks.
 */
package qualador.crowdsource.model;

public class ApkInfoModel {
    /**
     * The code starts at -1 and the names start null, so a model whose setters were never called
     * can be told apart by these defaults.
     */
    private int newVerCode = -1; // 版本号
    private String newVerName = null; // 版本名称
    private String newApkName = null; // apk名称
    private String newAppName = null; // 应用名称

    public String getNewApkName() {
        return newApkName;
    }

    public String getNewAppName() {
        return newAppName;
    }

    public int getNewVerCode() {
        return newVerCode;
    }

    public String getNewVerName() {

        return newVerName;
    }

    public void setNewApkName(String newApkName) {
        this.newApkName = newApkName;
    }

    public void setNewAppName(String newAppName) {
        this.newAppName = newAppName;
    }

    public void setNewVerCode(int newVerCode) {
        this.newVerCode = newVerCode;
    }

    public void setNewVerName(String newVerName) {
        this.newVerName = newVerName;
    }
}
