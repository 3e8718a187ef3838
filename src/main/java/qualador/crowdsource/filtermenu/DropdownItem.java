/*
 * Plain entry for a dropdown list. It has a title, an integer value that is matched against the
 * requested selection, an optional code and a detail text.
 */
package qualador.crowdsource.filtermenu;

public class DropdownItem {
    public String title;
    public int value;
    public String code;
    public String detail;

    public DropdownItem(String title, int value, String code) {
        this.title = title;
        this.value = value;
        this.code = code;
    }

    /**
     * The constructor never sets detail, so this returns null until the field is assigned
     * directly.
     */
    public String getDetail() {
        return detail;
    }
}
