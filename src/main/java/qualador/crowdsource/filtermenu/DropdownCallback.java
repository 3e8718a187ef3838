/*
 * Receives selection, show and hide events from a DropdownListView. onHide carries no list
 * argument.
 */
package qualador.crowdsource.filtermenu;

public interface DropdownCallback {
    public void onSelected(DropdownListView dropdownListView);
    public void onShow(DropdownListView dropdownListView);
    public void onHide();
}
