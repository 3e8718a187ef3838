/*
 * Shipment states with the codes 1 to 9 and labels. The first six codes match OrderStatus, but
 * SUCCESS is 7 and FAIL is 8, the reverse of OrderStatus. YI_FA_HUO adds 9 at the end.
 */
package qualador.crowdsource.enums;

public enum ShipmentStatus {

    DAI_JIAN_HUO("待拣货", 1),
    DAI_FA_HUO("待发货", 2),
    DAI_SHOU_HUO("待收货", 3),
    DAI_YAN_HUO("待验货", 4),
    DAI_TIAO_JIA("待调价", 5),
    DAI_TUI_HUO("待退货", 6),
    SUCCESS("交易成功", 7),
    FAIL("交易失败", 8),
    YI_FA_HUO("已发货", 9);

    private ShipmentStatus(String label, Integer value) {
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
