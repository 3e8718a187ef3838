/*
 * Pairs each enable state with a code and a label. DAI_SHEN_HE uses -1, so the codes are not a
 * contiguous range starting at 1.
 */
package qualador.crowdsource.enums;

/**
 * @Description: 可用状态
 */

public enum EnableState {
    QI_YONG_ZHONG(1, "启用中"),
    YI_TING_YONG(2, "已停用"),
    DAI_SHEN_HE(-1, "待审核");

    private EnableState(int value, String label) {
        this.value = value;
        this.label = label;
    }

    private int value = 0;
    private String label = null;

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return value;
    }
}
