/*
 * Assigns integer codes to the profile field constants. Codes run from 1 to 14, but no constant
 * has 8, so ordinal() plus one stops matching getCode from 银行账户 onward.
 */
package qualador.crowdsource.enums;

/**
 * @Description: 个人中心以及账户页面，联系人、手机、邮箱、密码、所在区域、公司名称、营业执照、详细地址、银行账户、开户行、商户名、银行户名
 */

public enum ProfileField {

    联系人(1),
    手机(2),
    邮箱(3),
    密码(4),
    公司名称(5),
    营业执照(6),
    详细地址(7),
    银行账户(9),
    开户行(10),
    商户名(11),
    银行户名(12),
    所在区域(13),
    身份证(14);

    private Integer value = 0;

    private ProfileField(Integer value) {
        this.value = value;
    }

    public Integer getCode() {
        return value;
    }
}
