/*
 * Drives the order-status and settlement dropdowns of OrderListActivity by reading and writing
 * that activity's fields directly. setupFilters must run first: it resets the filter views, fills
 * both item lists, preselects one item in each, and seeds currentStatus, statusFilters and
 * settlementStatus to match. Both lists are given this object as their DropdownCallback.
 * onSelected turns a picked item code into the activity's query state and calls applyStatus to
 * reload. onShow and onHide switch between a single open dropdown over a mask and the normal list
 * screen, and openDropdown tracks which dropdown is open.
 */
package qualador.crowdsource.activity.ordermanager;

import qualador.crowdsource.enums.OrderStatus;
import qualador.crowdsource.enums.PayoutStatus;
import qualador.crowdsource.enums.SettlementFilter;
import qualador.crowdsource.enums.ShipmentStatus;
import qualador.crowdsource.filtermenu.DropdownCallback;
import qualador.crowdsource.filtermenu.DropdownItem;
import qualador.crowdsource.filtermenu.DropdownListView;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class OrderListFilterCallback implements DropdownCallback {
    final OrderListActivity activity;
    /**
     * The dropdown now open, or null when none is. onShow sets it and onHide clears it, so at most
     * one list is open at a time.
     */
    DropdownListView openDropdown;
    /**
     * Items for the order-status list: the eight ShipmentStatus entries, which setupFilters
     * appends in display order.
     */
    private List<DropdownItem> statusBeans;
    /**
     * Items for the settlement list: ALL, DAI_JIE_SUAN and YI_JIE_SUAN from SettlementFilter.
     */
    private List<DropdownItem> settleBeans;

    OrderListFilterCallback(OrderListActivity activity) {
        this.activity = activity;

        statusBeans = new ArrayList<>();
        settleBeans = new ArrayList<>();
    }

    void setupFilters() {
        // Starts from a known state: both buttons unchecked, both lists and the mask hidden, and
        // no animation left on them.
        resetFilterViews();
        // Each item carries the enum's label for display, its code, and the constant's name as
        // text. onSelected compares that code against selectedItem.value.
        statusBeans.add(new DropdownItem(ShipmentStatus.DAI_JIAN_HUO.getLabel(), ShipmentStatus.DAI_JIAN_HUO.getCode(), "DAI_JIAN_HUO"));
        statusBeans.add(new DropdownItem(ShipmentStatus.DAI_FA_HUO.getLabel(), ShipmentStatus.DAI_FA_HUO.getCode(), "DAI_FA_HUO"));
        statusBeans.add(new DropdownItem(ShipmentStatus.DAI_SHOU_HUO.getLabel(), ShipmentStatus.DAI_SHOU_HUO.getCode(), "DAI_SHOU_HUO"));
        statusBeans.add(new DropdownItem(ShipmentStatus.DAI_YAN_HUO.getLabel(), ShipmentStatus.DAI_YAN_HUO.getCode(), "DAI_YAN_HUO"));
        statusBeans.add(new DropdownItem(ShipmentStatus.DAI_TIAO_JIA.getLabel(), ShipmentStatus.DAI_TIAO_JIA.getCode(), "DAI_TIAO_JIA"));
        statusBeans.add(new DropdownItem(ShipmentStatus.DAI_TUI_HUO.getLabel(), ShipmentStatus.DAI_TUI_HUO.getCode(), "DAI_TUI_HUO"));
        statusBeans.add(new DropdownItem(ShipmentStatus.SUCCESS.getLabel(), ShipmentStatus.SUCCESS.getCode(), "SUCCESS"));
        statusBeans.add(new DropdownItem(ShipmentStatus.FAIL.getLabel(), ShipmentStatus.FAIL.getCode(), "FAIL"));

        // Only four incoming codes have their own branch: DAI_JIAN_HUO, DAI_FA_HUO, DAI_TIAO_JIA
        // and DAI_TUI_HUO. Each branch preselects that item, writes the same code back to
        // currentStatus, and replaces statusFilters with the single matching OrderStatus key. For
        // example, DAI_FA_HUO preselects the second item and leaves statusFilters holding only
        // WAIT_FOR_SENDING's key.
        if (activity.currentStatus.equals(ShipmentStatus.DAI_JIAN_HUO.getCode())) {
            // 待拣货
            activity.orderStatusList.setItemsWithButton(statusBeans,
                    activity.statusDropdown, this, ShipmentStatus.DAI_JIAN_HUO.getCode());
            activity.currentStatus = ShipmentStatus.DAI_JIAN_HUO.getCode();
            activity.statusFilters.clear();
            activity.statusFilters.add(OrderStatus.WAIT_FOR_PICKING.getKey());
        } else if (activity.currentStatus.equals(ShipmentStatus.DAI_FA_HUO.getCode())) {
            // 待发货
            activity.orderStatusList.setItemsWithButton(statusBeans,
                    activity.statusDropdown, this, ShipmentStatus.DAI_FA_HUO.getCode());
            activity.currentStatus = ShipmentStatus.DAI_FA_HUO.getCode();
            activity.statusFilters.clear();
            activity.statusFilters.add(OrderStatus.WAIT_FOR_SENDING.getKey());
        } else if (activity.currentStatus.equals(ShipmentStatus.DAI_TIAO_JIA.getCode())) {
            // 待调价
            activity.orderStatusList.setItemsWithButton(statusBeans,
                    activity.statusDropdown, this, ShipmentStatus.DAI_TIAO_JIA.getCode());
            activity.currentStatus = ShipmentStatus.DAI_TIAO_JIA.getCode();
            activity.statusFilters.clear();
            activity.statusFilters.add(OrderStatus.WAIT_FOR_ADJUSTING.getKey());
        } else if (activity.currentStatus.equals(ShipmentStatus.DAI_TUI_HUO.getCode())) {
            // 待退货
            activity.orderStatusList.setItemsWithButton(statusBeans,
                    activity.statusDropdown, this, ShipmentStatus.DAI_TUI_HUO.getCode());
            activity.currentStatus = ShipmentStatus.DAI_TUI_HUO.getCode();
            activity.statusFilters.clear();
            activity.statusFilters.add(OrderStatus.WAIT_FOR_RETURNING.getKey());
        } else {
            activity.orderStatusList.setItemsWithButton(statusBeans,
                    activity.statusDropdown, this, ShipmentStatus.DAI_JIAN_HUO.getCode());
            activity.currentStatus = ShipmentStatus.DAI_JIAN_HUO.getCode();
            activity.statusFilters.clear();
            activity.statusFilters.add(OrderStatus.WAIT_FOR_PICKING.getKey());
        }


        // Settlement items carry SettlementFilter codes, while settlementStatus holds PayoutStatus
        // codes; onSelected maps one to the other.
        settleBeans.add(new DropdownItem(SettlementFilter.ALL.getLabel(), SettlementFilter.ALL.getCode(), "ALL"));
        settleBeans.add(new DropdownItem(SettlementFilter.DAI_JIE_SUAN.getLabel(), SettlementFilter.DAI_JIE_SUAN.getCode(), "DAI_JIE_SUAN"));
        settleBeans.add(new DropdownItem(SettlementFilter.YI_JIE_SUAN.getLabel(), SettlementFilter.YI_JIE_SUAN.getCode(), "YI_JIE_SUAN"));

        // The settlement list preselects the pending-settlement item, and settlementStatus matches it.
        activity.settleStatusList.setItemsWithButton(settleBeans,
                activity.settlementDropdown, this, SettlementFilter.DAI_JIE_SUAN.getCode());
        // The settlement button's visibility is not touched here; only onSelected changes it.
        activity.settlementStatus = PayoutStatus.DAI_JIE_SUAN.getCode();

        // The listener is handed this callback, whose openDropdown and resetFilterViews are
        // package-visible.
        activity.maskOutAnim.setAnimationListener(new OrderListMaskOutListener(this));
    }

    @Override
    public void onSelected(DropdownListView view) {
        // Views are matched by identity against the activity's two lists; any other view is
        // ignored.
        if (view == activity.settleStatusList) {
            // ALL clears settlementStatus to null, and the other two set the PayoutStatus code of
            // the same name. An unmatched code changes nothing and triggers no reload. applyStatus
            // gets the unchanged currentStatus, so only the settlement part of the query differs.
            int value = activity.settleStatusList.selectedItem.value;
            if (value == SettlementFilter.ALL.getCode()) {
                // 全部
                activity.settlementStatus = null;
                activity.applyStatus(activity.currentStatus);
            } else if (value == SettlementFilter.DAI_JIE_SUAN.getCode()) {
                // 待结算
                activity.settlementStatus = PayoutStatus.DAI_JIE_SUAN.getCode();
                activity.applyStatus(activity.currentStatus);
            } else if (value == SettlementFilter.YI_JIE_SUAN.getCode()) {
                // 已结算
                activity.settlementStatus = PayoutStatus.YI_JIE_SUAN.getCode();
                activity.applyStatus(activity.currentStatus);
            }
        } else if (view == activity.orderStatusList) {
            // Each branch sets currentStatus, replaces statusFilters with exactly one OrderStatus
            // key and sets the settlement button's visibility. It calls applyStatus last, so the
            // new state is in place before the reload.
            int value = activity.orderStatusList.selectedItem.value;
            if (value == ShipmentStatus.DAI_JIAN_HUO.getCode()) {
                // 待拣货
                activity.currentStatus = ShipmentStatus.DAI_JIAN_HUO.getCode();
                activity.statusFilters.clear();
                activity.statusFilters.add(OrderStatus.WAIT_FOR_PICKING.getKey());
                // settlementStatus is not reset, so it keeps the last settlement choice while its
                // button is hidden.
                activity.settlementDropdown.setVisibility(View.GONE);
                activity.applyStatus(activity.currentStatus);
            } else if (value == ShipmentStatus.DAI_FA_HUO.getCode()) {
                // 待发货
                activity.currentStatus = ShipmentStatus.DAI_FA_HUO.getCode();
                activity.statusFilters.clear();
                activity.statusFilters.add(OrderStatus.WAIT_FOR_SENDING.getKey());
                activity.settlementDropdown.setVisibility(View.GONE);
                activity.applyStatus(activity.currentStatus);
            } else if (value == ShipmentStatus.DAI_SHOU_HUO.getCode()) {
                // 待收货
                activity.currentStatus = ShipmentStatus.DAI_SHOU_HUO.getCode();
                activity.statusFilters.clear();
                activity.statusFilters.add(OrderStatus.WAIT_FOR_RECEIVING.getKey());
                activity.settlementDropdown.setVisibility(View.GONE);
                activity.applyStatus(activity.currentStatus);
            } else if (value == ShipmentStatus.DAI_YAN_HUO.getCode()) {
                // 待验货
                activity.currentStatus = ShipmentStatus.DAI_YAN_HUO.getCode();
                activity.statusFilters.clear();
                activity.statusFilters.add(OrderStatus.WAIT_FOR_CHECKING.getKey());
                activity.settlementDropdown.setVisibility(View.GONE);
                activity.applyStatus(activity.currentStatus);
            } else if (value == ShipmentStatus.DAI_TIAO_JIA.getCode()) {
                // 待调价
                activity.currentStatus = ShipmentStatus.DAI_TIAO_JIA.getCode();
                activity.statusFilters.clear();
                activity.statusFilters.add(OrderStatus.WAIT_FOR_ADJUSTING.getKey());
                activity.settlementDropdown.setVisibility(View.GONE);
                activity.applyStatus(activity.currentStatus);
            } else if (value == ShipmentStatus.DAI_TUI_HUO.getCode()) {
                // 待退货
                activity.currentStatus = ShipmentStatus.DAI_TUI_HUO.getCode();
                activity.statusFilters.clear();
                activity.statusFilters.add(OrderStatus.WAIT_FOR_RETURNING.getKey());
                activity.settlementDropdown.setVisibility(View.GONE);
                activity.applyStatus(activity.currentStatus);
            } else if (value == ShipmentStatus.SUCCESS.getCode()) {
                // 成功
                activity.currentStatus = ShipmentStatus.SUCCESS.getCode();
                activity.statusFilters.clear();
                activity.statusFilters.add(OrderStatus.SUCCESS.getKey());
                // SUCCESS is the only status that shows the settlement button; every other branch
                // hides it.
                activity.settlementDropdown.setVisibility(View.VISIBLE);
                activity.applyStatus(activity.currentStatus);
            } else if (value == ShipmentStatus.FAIL.getCode()) {
                // 失败
                activity.currentStatus = ShipmentStatus.FAIL.getCode();
                activity.statusFilters.clear();
                activity.statusFilters.add(OrderStatus.FAIL.getKey());
                activity.settlementDropdown.setVisibility(View.GONE);
                activity.applyStatus(activity.currentStatus);
            }
        }
    }

    void resetFilterViews() {
        // clearAnimation also cancels any in or out animation still attached to these views, on
        // top of hiding them.
        activity.settlementDropdown.setChecked(false);
        activity.statusDropdown.setChecked(false);
        activity.orderStatusList.setVisibility(View.GONE);
        activity.settleStatusList.setVisibility(View.GONE);
        activity.maskView.setVisibility(View.GONE);
        activity.orderStatusList.clearAnimation();
        activity.settleStatusList.clearAnimation();
        activity.maskView.clearAnimation();
    }

    @Override
    public void onShow(DropdownListView dropdown) {
        // If a dropdown is already open, it is closed first and its button unchecked, so only one
        // list is visible. Showing the same dropdown again animates it out and then straight back
        // in.
        if (openDropdown != null) {
            openDropdown.clearAnimation();
            openDropdown.startAnimation(activity.dropdownOutAnim);
            openDropdown.setVisibility(View.GONE);
            openDropdown.button.setChecked(false);
        }
        openDropdown = dropdown;

        // Clearing the mask's animation cancels a mask-out animation that onHide may have started
        // before the mask is shown again.
        activity.maskView.clearAnimation();
        activity.maskView.setVisibility(View.VISIBLE);

        openDropdown.clearAnimation();
        openDropdown.startAnimation(activity.dropdownInAnim);
        openDropdown.setVisibility(View.VISIBLE);
        openDropdown.button.setChecked(true);

        // Hide other views
        activity.refreshList.setVisibility(View.GONE);
        activity.titleInfoText.setVisibility(View.GONE);
        activity.searchLayout.setVisibility(View.GONE);
        activity.contentFrame.setVisibility(View.GONE);
    }

    @Override
    public void onHide() {
        // show other views
        activity.refreshList.setVisibility(View.VISIBLE);
        activity.titleInfoText.setVisibility(View.VISIBLE);
        activity.searchLayout.setVisibility(View.VISIBLE);
        activity.contentFrame.setVisibility(View.VISIBLE);

        // With no dropdown open, onHide only restores the screen views and leaves the mask alone.
        if (openDropdown != null) {
            openDropdown.clearAnimation();
            openDropdown.startAnimation(activity.dropdownOutAnim);
            openDropdown.setVisibility(View.GONE);
            openDropdown.button.setChecked(false);

            activity.maskView.clearAnimation();
            // The mask is not set GONE here; it fades with maskOutAnim, whose listener was
            // installed in setupFilters.
            activity.maskView.startAnimation(activity.maskOutAnim);
        }
        // This is cleared after the mask-out animation starts, which ends later. A listener
        // reading openDropdown then sees null unless onShow opened another dropdown in between.
        openDropdown = null;
    }
}
