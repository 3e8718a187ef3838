/*
 * Assigns the four business type constants the sequential codes 1 to 4, returned by getCode.
 */
package qualador.crowdsource.enums;

/**
 * @Description: 账单—业务类型
 */

public enum BusinessType {
    账户(1),
    订单(2),
    发货单(3),
    结算单(4);
    private int value = 0;

    private BusinessType(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
