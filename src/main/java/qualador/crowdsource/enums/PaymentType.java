package qualador.crowdsource.enums;

/**
 * @Description: 支付类型
 */

public enum PaymentType {
    /**
     * Codes are single bits, not a sequence: 1, 32, 1024, 4096, 2048, 8192.
     */
    CASH(1),//现金
    BANKCARD(32),//银行卡
    VOUCHER(1024),//回收券
    YHDPAYMENT(4096),//1号店支付
    EXCHANGE(2048),//换货
    WECHAT(8192);//微信
    private Integer value = 0;

    private PaymentType(Integer value) {
        this.value = value;
    }

    public Integer getCode() {
        return value;
    }
}
