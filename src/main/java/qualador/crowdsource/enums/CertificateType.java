package qualador.crowdsource.enums;

/**
 * Codes are 1 and 2; only getCode is exposed, the label stays internal.
 */
public enum CertificateType {
    YIN_YE_ZHI_ZHAO(1, "营业执照"),
    SHEN_FEN_ZHENG(2, "身份证");
    private String label = null;
    private int value = 0;

    private CertificateType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getCode() {
        return value;
    }
}
