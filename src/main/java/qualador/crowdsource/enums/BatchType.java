/*
 * The SINGLE and MULTI batch types carry the integer codes 1 and 2, read through getCode.
 */
package qualador.crowdsource.enums;

/**
 * @Description: 批量入单类型
 */

public enum BatchType {
    //单品
    SINGLE(1),
    //多品
    MULTI(2);

    private int value = 0;

    private BatchType(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
