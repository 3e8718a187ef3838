/*
 * Drives the status dropdown on the settlement invoice screen. It fills the dropdown with four
 * filter entries. When one is picked, it stores the matching SettlementStatus code on the activity
 * and asks the activity to reload invoices. Opening goes through onShow, which hides the invoice
 * list and title behind a mask and the dropdown. Closing happens in two steps: onHide starts the
 * out-animations and clears currentDropdown, and the mask-out listener hides the views once that
 * animation ends.
 */
package qualador.crowdsource.activity.billmanager;

import qualador.crowdsource.enums.SettlementFilter;
import qualador.crowdsource.enums.SettlementStatus;
import qualador.crowdsource.filtermenu.DropdownCallback;
import qualador.crowdsource.filtermenu.DropdownItem;
import qualador.crowdsource.filtermenu.DropdownListView;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

class InvoiceFilterController implements DropdownCallback {
    final SettlementInvoiceActivity activity;
    private List<DropdownItem> filterItems;
    /**
     * The dropdown that is open now, or null when none is. The mask-out listener reads it to
     * decide whether closing has finished.
     */
    DropdownListView currentDropdown;

    InvoiceFilterController(SettlementInvoiceActivity activity) {
        this.activity = activity;
        this.filterItems = new ArrayList<>();
    }

    /**
     * Must run after the activity has assigned its dropdown views, mask and animations, because it
     * touches all of them. Entries are appended to the filterItems field, so each call adds four
     * more.
     */
    void bindFilterMenu() {
        hideFilterMenu();


        filterItems.add(new DropdownItem(SettlementFilter.ALL.getLabel(), SettlementFilter.ALL.getCode(), "ALL"));
        filterItems.add(new DropdownItem(SettlementFilter.DAI_JIE_SUAN.getLabel(), SettlementFilter.DAI_JIE_SUAN.getCode(), "DAI_JIE_SUAN"));
        filterItems.add(new DropdownItem(SettlementFilter.CANCEL.getLabel(),SettlementFilter.CANCEL.getCode(), "YI_QU_XIAO"));
        filterItems.add(new DropdownItem(SettlementFilter.YI_JIE_SUAN.getLabel(),SettlementFilter.YI_JIE_SUAN.getCode(), "YI_JIE_SUAN"));

        // The dropdown starts with the ALL entry selected and reports picks and show/hide events
        // back to this controller.
        activity.statusDropdownList.setItemsWithButton(filterItems, activity.statusDropdown, this, SettlementFilter.ALL.getCode());

        activity.dropdownMaskOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Null here means onHide ran and nothing has been reopened since. If onShow opened
                // a dropdown while the animation ran, the views are left visible.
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
        // A value outside the four codes leaves the filter and the list untouched. ALL sets
        // statusFilter to null; each other entry stores its SettlementStatus code, e.g. CANCEL
        // stores YI_QU_XIAO.
        if (dropdown == activity.statusDropdownList) {
            int index = activity.statusDropdownList.selectedItem.value;
            if (index == SettlementFilter.ALL.getCode()) {
                activity.statusFilter = null;
                activity.reloadInvoices();
            } else if (index == SettlementFilter.DAI_JIE_SUAN.getCode()) {
                activity.statusFilter = SettlementStatus.DAI_JIE_SUAN.getCode();
                activity.reloadInvoices();
            } else if (index == SettlementFilter.CANCEL.getCode()) {
                activity.statusFilter = SettlementStatus.YI_QU_XIAO.getCode();
                activity.reloadInvoices();
            } else if (index == SettlementFilter.YI_JIE_SUAN.getCode()) {
                activity.statusFilter = SettlementStatus.YI_JIE_SUAN.getCode();
                activity.reloadInvoices();
            }
        }
    }

    /**
     * Puts the menu into its fully closed state at once, with no animation. The mask-out listener
     * also calls it as the last step of closing.
     */
    void hideFilterMenu() {
        activity.statusDropdown.setChecked(false);
        activity.statusDropdownList.setVisibility(View.GONE);
        activity.maskView.setVisibility(View.GONE);
        activity.statusDropdownList.clearAnimation();
        activity.maskView.clearAnimation();
    }

    @Override
    public void onShow(DropdownListView dropdown) {
        // Closes a different dropdown that is still open before showing the new one, so at most
        // one is expanded.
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
        // The invoice list and title stay hidden while the menu is open; onHide makes them visible
        // again.
        activity.pullRefreshList.setVisibility(View.GONE);
        activity.titleInfoTv.setVisibility(View.GONE);

    }

    @Override
    public void onHide() {
        activity.pullRefreshList.setVisibility(View.VISIBLE);
        activity.titleInfoTv.setVisibility(View.VISIBLE);
        // Only starts the out-animations here. The dropdown and mask become GONE later, when the
        // mask-out listener finds currentDropdown cleared below.
        if (currentDropdown != null) {
            currentDropdown.clearAnimation();
            currentDropdown.startAnimation(activity.dropdownOutAnim);
            currentDropdown.button.setChecked(false);
            activity.maskView.clearAnimation();
            activity.maskView.startAnimation(activity.dropdownMaskOutAnim);
        }
        currentDropdown = null;
    }
}
