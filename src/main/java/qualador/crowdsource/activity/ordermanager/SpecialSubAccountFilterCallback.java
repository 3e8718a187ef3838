/*
 * Runs the order-status and settlement dropdowns of SpecialSubAccountOrderListActivity by reading
 * and writing that activity's fields directly. setupFilters comes first: it resets the filter
 * views, fills both item lists, preselects one item in each, and sets initialStatus,
 * selectedStatuses and settlementStatus to match. Both lists receive this object as their
 * callback. onSelected turns a picked code into query state and calls refreshOrderList. onShow and
 * onHide switch between one open dropdown over a mask and the normal order screen. When onHide's
 * mask fade ends with no dropdown open, SpecialSubAccountMaskOutListener calls resetFilterViews to
 * hide the lists and mask.
 */
package qualador.crowdsource.activity.ordermanager;

import qualador.crowdsource.enums.OrderStatus;
import qualador.crowdsource.enums.SettlementFilter;
import qualador.crowdsource.enums.SettlementProgress;
import qualador.crowdsource.enums.ShipmentStatus;
import qualador.crowdsource.filtermenu.DropdownCallback;
import qualador.crowdsource.filtermenu.DropdownItem;
import qualador.crowdsource.filtermenu.DropdownListView;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class SpecialSubAccountFilterCallback implements DropdownCallback {
    final SpecialSubAccountOrderListActivity activity;
    /**
     * The one dropdown now open, or null. onShow sets it, onHide clears it, and the mask-out
     * listener reads it to decide whether to reset the views.
     */
    DropdownListView openDropdown;
    /**
     * Order-status items: the eight ShipmentStatus entries, appended by setupFilters in display
     * order.
     */
    private List<DropdownItem> statusBeans;
    /**
     * Settlement items: ALL, DAI_JIE_SUAN and YI_JIE_SUAN from SettlementFilter.
     */
    private List<DropdownItem> settleBeans;

    SpecialSubAccountFilterCallback(SpecialSubAccountOrderListActivity activity) {
        this.activity = activity;

        statusBeans = new ArrayList<>();
        settleBeans = new ArrayList<>();
    }

    void setupFilters() {
        // Puts both buttons, both lists and the mask into their closed, unanimated state before
        // any item is preselected.
        resetFilterViews();
        // Each item holds the label shown, the code that onSelected matches against
        // selectedItem.value, and the constant's name as text.
        statusBeans.add(new DropdownItem(ShipmentStatus.DAI_JIAN_HUO.getLabel(), ShipmentStatus.DAI_JIAN_HUO.getCode(), "DAI_JIAN_HUO"));
        statusBeans.add(new DropdownItem(ShipmentStatus.DAI_FA_HUO.getLabel(), ShipmentStatus.DAI_FA_HUO.getCode(), "DAI_FA_HUO"));
        statusBeans.add(new DropdownItem(ShipmentStatus.DAI_SHOU_HUO.getLabel(), ShipmentStatus.DAI_SHOU_HUO.getCode(), "DAI_SHOU_HUO"));
        statusBeans.add(new DropdownItem(ShipmentStatus.DAI_YAN_HUO.getLabel(), ShipmentStatus.DAI_YAN_HUO.getCode(), "DAI_YAN_HUO"));
        statusBeans.add(new DropdownItem(ShipmentStatus.DAI_TIAO_JIA.getLabel(), ShipmentStatus.DAI_TIAO_JIA.getCode(), "DAI_TIAO_JIA"));
        statusBeans.add(new DropdownItem(ShipmentStatus.DAI_TUI_HUO.getLabel(), ShipmentStatus.DAI_TUI_HUO.getCode(), "DAI_TUI_HUO"));
        statusBeans.add(new DropdownItem(ShipmentStatus.SUCCESS.getLabel(), ShipmentStatus.SUCCESS.getCode(), "SUCCESS"));
        statusBeans.add(new DropdownItem(ShipmentStatus.FAIL.getLabel(), ShipmentStatus.FAIL.getCode(), "FAIL"));

        // Only DAI_JIAN_HUO, DAI_FA_HUO, DAI_TIAO_JIA and DAI_TUI_HUO have their own branch. Each
        // branch writes the same code back and leaves selectedStatuses holding one OrderStatus
        // key. For example, an incoming DAI_TUI_HUO preselects the sixth item and yields only
        // WAIT_FOR_RETURNING's key.
        if (activity.initialStatus.equals(ShipmentStatus.DAI_JIAN_HUO.getCode())) {
            // 待拣货
            activity.statusList.setItemsWithButton(statusBeans,
                    activity.statusButton, this, ShipmentStatus.DAI_JIAN_HUO.getCode());
            activity.initialStatus = ShipmentStatus.DAI_JIAN_HUO.getCode();
            activity.selectedStatuses.clear();
            activity.selectedStatuses.add(OrderStatus.WAIT_FOR_PICKING.getKey());
        } else if (activity.initialStatus.equals(ShipmentStatus.DAI_FA_HUO.getCode())) {
            // 待发货
            activity.statusList.setItemsWithButton(statusBeans,
                    activity.statusButton, this, ShipmentStatus.DAI_FA_HUO.getCode());
            activity.initialStatus = ShipmentStatus.DAI_FA_HUO.getCode();
            activity.selectedStatuses.clear();
            activity.selectedStatuses.add(OrderStatus.WAIT_FOR_SENDING.getKey());
        } else if (activity.initialStatus.equals(ShipmentStatus.DAI_TIAO_JIA.getCode())) {
            // 待调价
            activity.statusList.setItemsWithButton(statusBeans,
                    activity.statusButton, this, ShipmentStatus.DAI_TIAO_JIA.getCode());
            activity.initialStatus = ShipmentStatus.DAI_TIAO_JIA.getCode();
            activity.selectedStatuses.clear();
            activity.selectedStatuses.add(OrderStatus.WAIT_FOR_ADJUSTING.getKey());
        } else if (activity.initialStatus.equals(ShipmentStatus.DAI_TUI_HUO.getCode())) {
            // 待退货
            activity.statusList.setItemsWithButton(statusBeans,
                    activity.statusButton, this, ShipmentStatus.DAI_TUI_HUO.getCode());
            activity.initialStatus = ShipmentStatus.DAI_TUI_HUO.getCode();
            activity.selectedStatuses.clear();
            activity.selectedStatuses.add(OrderStatus.WAIT_FOR_RETURNING.getKey());
        } else {
            activity.statusList.setItemsWithButton(statusBeans,
                    activity.statusButton, this, ShipmentStatus.DAI_JIAN_HUO.getCode());
            activity.initialStatus = ShipmentStatus.DAI_JIAN_HUO.getCode();
            activity.selectedStatuses.clear();
            activity.selectedStatuses.add(OrderStatus.WAIT_FOR_PICKING.getKey());
        }


        // Settlement items carry SettlementFilter codes, while settlementStatus holds
        // SettlementProgress codes; onSelected maps one to the other.
        settleBeans.add(new DropdownItem(SettlementFilter.ALL.getLabel(), SettlementFilter.ALL.getCode(), "ALL"));
        settleBeans.add(new DropdownItem(SettlementFilter.DAI_JIE_SUAN.getLabel(), SettlementFilter.DAI_JIE_SUAN.getCode(), "DAI_JIE_SUAN"));
        settleBeans.add(new DropdownItem(SettlementFilter.YI_JIE_SUAN.getLabel(), SettlementFilter.YI_JIE_SUAN.getCode(), "YI_JIE_SUAN"));

        // The pending-settlement item is preselected, and settlementStatus matches it.
        activity.settlementList.setItemsWithButton(settleBeans,
                activity.settlementButton, this, SettlementFilter.DAI_JIE_SUAN.getCode());
        activity.settlementStatus = SettlementProgress.DAI_JIE_SUAN.getCode();

        // When the mask fade ends, this listener calls resetFilterViews, but only if openDropdown
        // is still null.
        activity.maskOutAnim.setAnimationListener(new SpecialSubAccountMaskOutListener(this));
    }

    @Override
    public void onSelected(DropdownListView view) {
        // view is compared by identity with the two lists; any other view is ignored.
        if (view == activity.settlementList) {
            // ALL sets settlementStatus to null, the other two set the SettlementProgress code of
            // the same name, and each then calls refreshOrderList. An unknown code returns without
            // a refresh. selectedStatuses is not touched, so the status filter stays as it was.
            int value = activity.settlementList.selectedItem.value;
            if (value == SettlementFilter.ALL.getCode()) {
                // 全部
                activity.settlementStatus = null;
                activity.refreshOrderList();
            } else if (value == SettlementFilter.DAI_JIE_SUAN.getCode()) {
                // 待结算
                activity.settlementStatus = SettlementProgress.DAI_JIE_SUAN.getCode();
                activity.refreshOrderList();
            } else if (value == SettlementFilter.YI_JIE_SUAN.getCode()) {
                // 已结算
                activity.settlementStatus = SettlementProgress.YI_JIE_SUAN.getCode();
                activity.refreshOrderList();
            }

        } else if (view == activity.statusList) {
            // Each branch stores the picked code in initialStatus, so after any selection it holds
            // the current status rather than the starting one. It then replaces selectedStatuses
            // with one OrderStatus key, sets the settlement button's visibility, and refreshes
            // last.
            int value = activity.statusList.selectedItem.value;
            if (value == ShipmentStatus.DAI_JIAN_HUO.getCode()) {
                // 待拣货
                activity.initialStatus = ShipmentStatus.DAI_JIAN_HUO.getCode();
                activity.selectedStatuses.clear();
                activity.selectedStatuses.add(OrderStatus.WAIT_FOR_PICKING.getKey());
                activity.settlementButton.setVisibility(View.GONE);
                activity.refreshOrderList();
            } else if (value == ShipmentStatus.DAI_FA_HUO.getCode()) {
                // 待发货
                activity.initialStatus = ShipmentStatus.DAI_FA_HUO.getCode();
                activity.selectedStatuses.clear();
                activity.selectedStatuses.add(OrderStatus.WAIT_FOR_SENDING.getKey());
                activity.settlementButton.setVisibility(View.GONE);
                activity.refreshOrderList();
            } else if (value == ShipmentStatus.DAI_SHOU_HUO.getCode()) {
                // 待收货
                activity.initialStatus = ShipmentStatus.DAI_SHOU_HUO.getCode();
                activity.selectedStatuses.clear();
                activity.selectedStatuses.add(OrderStatus.WAIT_FOR_RECEIVING.getKey());
                activity.settlementButton.setVisibility(View.GONE);
                activity.refreshOrderList();
            } else if (value == ShipmentStatus.DAI_YAN_HUO.getCode()) {
                // 待验货
                activity.initialStatus = ShipmentStatus.DAI_YAN_HUO.getCode();
                activity.selectedStatuses.clear();
                activity.selectedStatuses.add(OrderStatus.WAIT_FOR_CHECKING.getKey());
                activity.settlementButton.setVisibility(View.GONE);
                activity.refreshOrderList();
            } else if (value == ShipmentStatus.DAI_TIAO_JIA.getCode()) {
                // 待调价
                activity.initialStatus = ShipmentStatus.DAI_TIAO_JIA.getCode();
                activity.selectedStatuses.clear();
                activity.selectedStatuses.add(OrderStatus.WAIT_FOR_ADJUSTING.getKey());
                activity.settlementButton.setVisibility(View.GONE);
                activity.refreshOrderList();
            } else if (value == ShipmentStatus.DAI_TUI_HUO.getCode()) {
                // 待退货
                activity.initialStatus = ShipmentStatus.DAI_TUI_HUO.getCode();
                activity.selectedStatuses.clear();
                activity.selectedStatuses.add(OrderStatus.WAIT_FOR_RETURNING.getKey());
                activity.settlementButton.setVisibility(View.GONE);
                activity.refreshOrderList();
            } else if (value == ShipmentStatus.SUCCESS.getCode()) {
                // 成功
                activity.initialStatus = ShipmentStatus.SUCCESS.getCode();
                activity.selectedStatuses.clear();
                activity.selectedStatuses.add(OrderStatus.SUCCESS.getKey());
                // SUCCESS alone shows the settlement button. No status branch resets
                // settlementStatus, so the last choice is kept while the button is hidden.
                activity.settlementButton.setVisibility(View.VISIBLE);
                activity.refreshOrderList();
            } else if (value == ShipmentStatus.FAIL.getCode()) {
                // 失败
                activity.initialStatus = ShipmentStatus.FAIL.getCode();
                activity.selectedStatuses.clear();
                activity.selectedStatuses.add(OrderStatus.FAIL.getKey());
                activity.settlementButton.setVisibility(View.GONE);
                activity.refreshOrderList();
            }
        }

    }

    void resetFilterViews() {
        // Also called by SpecialSubAccountMaskOutListener after the mask fade; that call is what
        // finally hides the list closed in onHide, along with the mask.
        activity.settlementButton.setChecked(false);
        activity.statusButton.setChecked(false);
        activity.statusList.setVisibility(View.GONE);
        activity.settlementList.setVisibility(View.GONE);
        activity.maskView.setVisibility(View.GONE);
        activity.statusList.clearAnimation();
        activity.settlementList.clearAnimation();
        activity.maskView.clearAnimation();
    }

    @Override
    public void onShow(DropdownListView dropdown) {
        // Opening a list while another is open first animates the old one out and unchecks its
        // button, keeping a single open dropdown. Showing the same list again animates it out and
        // back in.
        if (openDropdown != null) {
            openDropdown.clearAnimation();
            openDropdown.startAnimation(activity.dropdownOutAnim);
            openDropdown.setVisibility(View.GONE);
            openDropdown.button.setChecked(false);
        }
        // If a mask fade from onHide ends after this point, openDropdown is non-null and the
        // listener skips the reset that would hide the new list.
        openDropdown = dropdown;

        // clearAnimation drops a mask fade still in progress before the mask is made visible.
        activity.maskView.clearAnimation();
        activity.maskView.setVisibility(View.VISIBLE);

        openDropdown.clearAnimation();
        openDropdown.startAnimation(activity.dropdownInAnim);
        openDropdown.setVisibility(View.VISIBLE);
        openDropdown.button.setChecked(true);

        // Hide other views
        activity.refreshLayout.setVisibility(View.GONE);
        activity.countText.setVisibility(View.GONE);
        activity.searchLayout.setVisibility(View.GONE);
    }

    @Override
    public void onHide() {
        // show other views
        activity.refreshLayout.setVisibility(View.VISIBLE);
        activity.countText.setVisibility(View.VISIBLE);
        activity.searchLayout.setVisibility(View.VISIBLE);

        // With no open dropdown, nothing is animated and the mask is left as it is.
        if (openDropdown != null) {
            openDropdown.clearAnimation();
            openDropdown.startAnimation(activity.dropdownOutAnim);
            // The list is not set GONE here; it stays until resetFilterViews runs at the end of
            // the mask fade.
            openDropdown.button.setChecked(false);
            activity.maskView.clearAnimation();
            // The end of this fade triggers SpecialSubAccountMaskOutListener, which resets the
            // filter views if no dropdown has been opened meanwhile.
            activity.maskView.startAnimation(activity.maskOutAnim);
        }
        // This is cleared after the fade starts but before it can end, so the listener normally
        // sees null; a later onShow sets it again and blocks the reset.
        openDropdown = null;
    }
}
