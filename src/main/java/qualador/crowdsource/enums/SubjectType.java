package qualador.crowdsource.enums;

/**
 * @Description: 主体类型
 */

public enum SubjectType {
    /**
     * Subject codes are 1 for company and 2 for individual.
     */
    公司(1),
    个人(2);
    private int value = 0;

    private SubjectType(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
