/*
 * Manages the status filter dropdown of the settlement item list. It loads four filter entries
 * into statusDropdown. A pick stores the matching SettlementProgress code in the activity's
 * settlementStatus and reloads from the first page. Showing the dropdown hides the item list,
 * summary title and search bar behind a mask, and hiding makes them visible again while the
 * out-animations play. The final collapse waits for maskOutAnim to end, and its listener collapses
 * the views only while currentDropdown is still null.
 */
package qualador.crowdsource.activity.billmanager;

import qualador.crowdsource.enums.SettlementFilter;
import qualador.crowdsource.enums.SettlementProgress;
import qualador.crowdsource.filtermenu.DropdownCallback;
import qualador.crowdsource.filtermenu.DropdownItem;
import qualador.crowdsource.filtermenu.DropdownListView;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

class ItemFilterController implements DropdownCallback {
    final SettlementItemActivity activity;
    private List<DropdownItem> filterItems;
    /**
     * The expanded dropdown, or null once onHide has run. This null is the signal the maskOutAnim
     * listener waits for.
     */
    DropdownListView currentDropdown;

    ItemFilterController(SettlementItemActivity activity) {
        this.activity = activity;
        this.filterItems = new ArrayList<>();
    }

    /**
     * Touches filterButton, statusDropdown, maskView and maskOutAnim, so the activity must assign
     * them first. The four entries are added to the kept list, so a second call would append
     * another four.
     */
    void bindFilterMenu() {
        hideFilterMenu();


        filterItems.add(new DropdownItem(SettlementFilter.ALL.getLabel(), SettlementFilter.ALL.getCode(), "ALL"));
        filterItems.add(new DropdownItem(SettlementFilter.DAI_JIE_SUAN.getLabel(), SettlementFilter.DAI_JIE_SUAN.getCode(), "DAI_JIE_SUAN"));
        filterItems.add(new DropdownItem(SettlementFilter.JIE_SUAN_ZHONG.getLabel(),SettlementFilter.JIE_SUAN_ZHONG.getCode(), "JIE_SUAN_ZHONG"));
        filterItems.add(new DropdownItem(SettlementFilter.YI_JIE_SUAN.getLabel(),SettlementFilter.YI_JIE_SUAN.getCode(), "YI_JIE_SUAN"));

        // ALL is the entry selected at start, and this controller receives the selection and
        // show/hide callbacks.
        activity.statusDropdown.setItemsWithButton(filterItems, activity.filterButton, this, SettlementFilter.ALL.getCode());

        activity.maskOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If onShow reopened a dropdown before the fade finished, currentDropdown is set
                // and the collapse is skipped, so the reopened menu stays visible.
                if (null == currentDropdown) {
                    hideFilterMenu();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    @Override
    public void onSelected(DropdownListView dropdown) {
        // Example: picking the JIE_SUAN_ZHONG entry sets settlementStatus to
        // SettlementProgress.JIE_SUAN_ZHONG's code and reloads page 0. ALL sets it to null. Any
        // other value changes nothing and does not reload.
        if (dropdown == activity.statusDropdown) {
            int index = activity.statusDropdown.selectedItem.value;
            if (index ==  SettlementFilter.ALL.getCode()) {
                activity.settlementStatus = null;
                activity.loadFirstPage();
            } else if (index ==  SettlementFilter.DAI_JIE_SUAN.getCode()) {
                activity.settlementStatus =  SettlementProgress.DAI_JIE_SUAN.getCode();
                activity.loadFirstPage();
            } else if (index ==  SettlementFilter.JIE_SUAN_ZHONG.getCode()) {
                activity.settlementStatus =  SettlementProgress.JIE_SUAN_ZHONG.getCode();
                activity.loadFirstPage();
            } else if (index ==  SettlementFilter.YI_JIE_SUAN.getCode()) {
                activity.settlementStatus =  SettlementProgress.YI_JIE_SUAN.getCode();
                activity.loadFirstPage();
            }
        }
    }

    /**
     * Hides the dropdown and mask at once and unchecks the button, cancelling any running
     * animation. This is used both at bind time and after the mask fade.
     */
    void hideFilterMenu() {
        activity.filterButton.setChecked(false);
        activity.statusDropdown.setVisibility(View.GONE);
        activity.maskView.setVisibility(View.GONE);
        activity.statusDropdown.clearAnimation();
        activity.maskView.clearAnimation();
    }

    @Override
    public void onShow(DropdownListView dropdown) {
        // A different dropdown still open is animated out and unchecked first, so only the new one
        // stays expanded.
        if (currentDropdown != null) {
            currentDropdown.clearAnimation();
            currentDropdown.startAnimation(activity.dropdownOutAnim);
            currentDropdown.setVisibility(View.GONE);
            currentDropdown.button.setChecked(false);
        }

        currentDropdown = dropdown;
        activity.maskView.clearAnimation();
        activity.maskView.setVisibility(View.VISIBLE);
        currentDropdown.clearAnimation();
        currentDropdown.startAnimation(activity.dropdownInAnim);
        currentDropdown.setVisibility(View.VISIBLE);
        currentDropdown.button.setChecked(true);
        // The list, summary title and search bar are hidden while the menu is open; onHide shows
        // them again.
        activity.refreshList .setVisibility(View.GONE);
        activity.titleInfoView .setVisibility(View.GONE);
        activity.searchLayout.setVisibility(View.GONE);

    }

    @Override
    public void onHide() {
        activity.refreshList .setVisibility(View.VISIBLE);
        activity.titleInfoView .setVisibility(View.VISIBLE);
        activity.searchLayout .setVisibility(View.VISIBLE);
        // When nothing is open, this only makes the list, title and search bar visible again.
        // Otherwise it starts the fades, and the views become GONE in the maskOutAnim listener
        // after currentDropdown is cleared below.
        if (currentDropdown != null) {
            currentDropdown.clearAnimation();
            currentDropdown.startAnimation(activity.dropdownOutAnim);
            currentDropdown.button.setChecked(false);
            activity.maskView.clearAnimation();
            activity.maskView.startAnimation(activity.maskOutAnim);
        }
        currentDropdown = null;
    }
}
