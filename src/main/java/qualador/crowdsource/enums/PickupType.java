/*
 * Each pickup type's code is a distinct power of two from 1 to 16, so every code occupies its own
 * bit.
 */
package qualador.crowdsource.enums;

public enum PickupType {
    DELIVER(1),
    ONDOOR(2),
    METRO(4),
    STARTBUK(8),
    SHOP(16);

    private Integer value = 0;

    private PickupType(Integer value) {
        this.value = value;
    }

    public Integer getCode() {
        return value;
    }
}
