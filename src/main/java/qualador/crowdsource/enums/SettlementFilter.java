/*
 * Filter values for settlement lists, each with a code from 1 to 5 and a label, and both are
 * exposed. ALL sits between YI_JIE_SUAN and CANCEL, so the ordinal equals the code minus one
 * throughout.
 */
package qualador.crowdsource.enums;

/**
 * @Description: 结算单列表,结算状态筛选
 */

public enum SettlementFilter {
    DAI_JIE_SUAN("待结算", 1),
    JIE_SUAN_ZHONG("结算中", 2),
    YI_JIE_SUAN("已结算", 3),
    ALL("全部状态", 4),
    CANCEL("已取消", 5);

    private SettlementFilter(String label, Integer value) {
        this.value = value;
        this.label = label;
    }

    private Integer value = 0;
    private String label = null;

    public Integer getCode() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
