/*
 * Describes each order state with a string key, an integer code from 1 to 8 and a label. Only the
 * key and the label have getters. FAIL is 7 and SUCCESS is 8 here, which is the reverse of
 * ShipmentStatus.
 */
package qualador.crowdsource.enums;

/**
 * @Description: 订单状态
 */
public enum OrderStatus {
    WAIT_FOR_PICKING("WAIT_FOR_PICKING", 1, "待拣货"),
    WAIT_FOR_SENDING("WAIT_FOR_SENDING", 2, "待发货"),
    WAIT_FOR_RECEIVING("WAIT_FOR_RECEIVING", 3, "待收货"),
    WAIT_FOR_CHECKING("WAIT_FOR_CHECKING", 4, "待验货"),
    WAIT_FOR_ADJUSTING("WAIT_FOR_ADJUSTING", 5, "待调价"),
    WAIT_FOR_RETURNING("WAIT_FOR_RETURNING", 6, "待退货"),
    FAIL("FAIL", 7, "交易失败"),
    SUCCESS("SUCCESS", 8, "交易成功");

    private OrderStatus(String key, Integer value, String label) {
        this.key = key;
        this.value = value;
        this.label = label;
    }

    private String key;
    private Integer value;
    private String label;

    /**
     * Each key literal matches its constant's name, so this returns the same text as name().
     */
    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }
}
