/*
 * Two payout states with the codes 1 and 2. The label is stored at construction, but only the code
 * is exposed.
 */
package qualador.crowdsource.enums;

/**
 * @Description: 发货单结算状态
 */

public enum PayoutStatus {
    DAI_JIE_SUAN("待结算", 1),
    YI_JIE_SUAN("已结算", 2);

    private PayoutStatus(String label, Integer value) {
        this.value = value;
        this.label = label;
    }

    private Integer value = 0;
    private String label = null;

    public Integer getCode() {
        return value;
    }
}
