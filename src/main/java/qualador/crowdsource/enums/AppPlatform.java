/*
 * Tags each app platform constant with a display label and an integer code. Only the code is
 * exposed, through getCode.
 */
package qualador.crowdsource.enums;

public enum AppPlatform {


    IOS("IOS质检APP", 11),
    ANDROID("Android质检APP", 10),
    RRJ("人人APP", 20);
    private AppPlatform(String label, Integer value) {
        this.value = value;
        this.label = label;
    }

    /**
     * Field initializers run before the constructor body, so these defaults are always replaced by
     * the constructor arguments.
     */
    private Integer value = 0;
    private String label = null;

    public Integer getCode() {
        return value;
    }
}
