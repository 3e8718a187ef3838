/*
 * Trade states whose label is the constant's own name, so getLabel returns the same text as
 * name().
 */
package qualador.crowdsource.enums;

public enum TradeState {
    WAITING_FOR_SENDING("WAITING_FOR_SENDING"),
    DEALING("DEALING"),
    SUCCESS("SUCCESS"),
    FAIL("FAIL");

    private String label;

    private TradeState(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
