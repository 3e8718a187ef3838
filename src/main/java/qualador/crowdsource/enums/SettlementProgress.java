/*
 * Per-product settlement progress with the codes 1 to 3 and labels. These three constants have the
 * same names and codes as the first three SettlementFilter values.
 */
package qualador.crowdsource.enums;

/**
 * @Description: 商品列表中 商品结算状态
 */

public enum SettlementProgress {

    DAI_JIE_SUAN("待结算", 1),
    JIE_SUAN_ZHONG("结算中", 2),
    YI_JIE_SUAN("已结算", 3);

    private SettlementProgress(String label, Integer value) {
        this.value = value;
        this.label = label;
    }

    private String label;
    private Integer value;

    public String getLabel() {
        return label;
    }

    public Integer getCode() {
        return value;
    }
}
