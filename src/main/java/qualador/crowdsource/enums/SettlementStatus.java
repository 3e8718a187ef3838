/*
 * Settlement states with the codes 1 to 3, where YI_JIE_SUAN is 2 rather than 3 as in
 * SettlementFilter. Only getCode is exposed.
 */
package qualador.crowdsource.enums;

public enum SettlementStatus {
    DAI_JIE_SUAN("待结算", 1),
    YI_JIE_SUAN("已结算", 2),
    YI_QU_XIAO("已取消", 3);

    private SettlementStatus(String label, Integer value) {
        this.value = value;
        this.label = label;
    }

    private String label;
    private Integer value;

    public Integer getCode() {
        return value;
    }
}
