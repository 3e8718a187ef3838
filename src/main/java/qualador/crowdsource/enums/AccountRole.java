/*
 * Gives the two account role constants the integer codes 1 and 2, read back through getCode.
 */
package qualador.crowdsource.enums;

/**
 * @Description: 账户角色（总账号、子账号）
 */

public enum AccountRole {

    总账号(1),
    子账号(2);
    private int value = 0;

    private AccountRole(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
