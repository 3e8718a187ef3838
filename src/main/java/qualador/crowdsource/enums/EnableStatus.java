/*
 * Shares constant names with EnableState but not its codes: here DAI_SHEN_HE is 1 and
 * QI_YONG_ZHONG is 2, so codes from the two enums must not be mixed.
 */
package qualador.crowdsource.enums;

/**
 * @Description: 可用状态
 */

public enum EnableStatus {
    DAI_SHEN_HE("待审核", 1),
    QI_YONG_ZHONG("启用中", 2),
    YI_TING_YONG("已停用", 3),
    ALL("全部状态", 4);

    private EnableStatus(String label, Integer value) {
        this.value = value;
        this.label = label;
    }

    private Integer value = 0;
    private String label = null;

    public Integer getCode() {
        return value;
    }
}
