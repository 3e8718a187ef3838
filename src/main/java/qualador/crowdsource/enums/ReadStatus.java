/*
 * Two read state constants carry the codes 1 and 2, returned as a primitive int by getCode.
 */
package qualador.crowdsource.enums;

/**
 * @Description: 已读 未读 状态
 */

public enum ReadStatus {

    未读(1),
    已读(2);
    private int value = 0;

    private ReadStatus(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
