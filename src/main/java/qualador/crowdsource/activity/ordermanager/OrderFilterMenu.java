/*
 * Drives two dropdown filters on the child-account order list, one for shipment status and one for
 * settlement, and writes the chosen filter into fields of the parent activity before asking it to
 * reload orders. setupFilters must run once after the activity's views exist: it fills both lists,
 * picks their starting items and hooks up the mask fade-out listener. DropdownListView then
 * reports back through the DropdownCallback methods. onShow and onHide swap which list is open and
 * toggle the order views, while onSelected maps the picked item to activity state. currentDropdown
 * is the shared state, null whenever no list is open, and the mask listener reads it to decide
 * whether to hide everything.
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
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

class OrderFilterMenu implements DropdownCallback {
    /**
     * The list now open, or null when none; set in onShow, cleared in onHide, and read when the
     * mask fade-out animation ends.
     */
    DropdownListView currentDropdown;
    /**
     * Parent screen whose views and filter fields (initialStatus, selectedSettleStatuses,
     * settlementStatus) this class reads and writes directly.
     */
    final ChildAccountOrderListActivity activity;


    private List<DropdownItem> statusItems;
    private List<DropdownItem> settlementItems;

    OrderFilterMenu(ChildAccountOrderListActivity parent){
        activity = parent;
        statusItems = new ArrayList<>();
        settlementItems = new ArrayList<>();
    }
    void setupFilters(){
        // Starts from the closed state, so neither list nor the mask shows before a filter button
        // is tapped.
        resetFilterViews();

        // Eight shipment statuses in display order; each item carries the label, the integer code
        // and the constant name as text.
        statusItems.add(new DropdownItem(ShipmentStatus.DAI_JIAN_HUO.getLabel(), ShipmentStatus.DAI_JIAN_HUO.getCode(), "DAI_JIAN_HUO"));
        statusItems.add(new DropdownItem(ShipmentStatus.DAI_FA_HUO.getLabel(), ShipmentStatus.DAI_FA_HUO.getCode(), "DAI_FA_HUO"));
        statusItems.add(new DropdownItem(ShipmentStatus.DAI_SHOU_HUO.getLabel(), ShipmentStatus.DAI_SHOU_HUO.getCode(), "DAI_SHOU_HUO"));
        statusItems.add(new DropdownItem(ShipmentStatus.DAI_YAN_HUO.getLabel(), ShipmentStatus.DAI_YAN_HUO.getCode(), "DAI_YAN_HUO"));
        statusItems.add(new DropdownItem(ShipmentStatus.DAI_TIAO_JIA.getLabel(), ShipmentStatus.DAI_TIAO_JIA.getCode(), "DAI_TIAO_JIA"));
        statusItems.add(new DropdownItem(ShipmentStatus.DAI_TUI_HUO.getLabel(), ShipmentStatus.DAI_TUI_HUO.getCode(), "DAI_TUI_HUO"));
        statusItems.add(new DropdownItem(ShipmentStatus.SUCCESS.getLabel(), ShipmentStatus.SUCCESS.getCode(), "SUCCESS"));
        statusItems.add(new DropdownItem(ShipmentStatus.FAIL.getLabel(), ShipmentStatus.FAIL.getCode(), "FAIL"));

        // Only four starting codes are honoured. Each branch keeps initialStatus, the preselected
        // list item and the single OrderStatus key in selectedSettleStatuses in step, using the
        // same pairing as onSelected.
        if(activity.initialStatus.equals(ShipmentStatus.DAI_JIAN_HUO.getCode())){
            activity.orderStatusList.setItemsWithButton(statusItems, activity.orderStatusButton, this, ShipmentStatus.DAI_JIAN_HUO.getCode());
            activity.initialStatus = ShipmentStatus.DAI_JIAN_HUO.getCode();
            activity.selectedSettleStatuses.clear();
            activity.selectedSettleStatuses.add(OrderStatus.WAIT_FOR_PICKING.getKey());

        }else if(activity.initialStatus.equals(ShipmentStatus.DAI_FA_HUO.getCode())){
            activity.orderStatusList.setItemsWithButton(statusItems, activity.orderStatusButton, this, ShipmentStatus.DAI_FA_HUO.getCode());
            activity.initialStatus = ShipmentStatus.DAI_FA_HUO.getCode();
            activity.selectedSettleStatuses.clear();
            activity.selectedSettleStatuses.add(OrderStatus.WAIT_FOR_SENDING.getKey());

        }else if(activity.initialStatus.equals(ShipmentStatus.DAI_TIAO_JIA.getCode())){
            activity.orderStatusList.setItemsWithButton(statusItems, activity.orderStatusButton, this, ShipmentStatus.DAI_TIAO_JIA.getCode());
            activity.initialStatus = ShipmentStatus.DAI_TIAO_JIA.getCode();
            activity.selectedSettleStatuses.clear();
            activity.selectedSettleStatuses.add(OrderStatus.WAIT_FOR_ADJUSTING.getKey());

        }else if(activity.initialStatus.equals(ShipmentStatus.DAI_TUI_HUO.getCode())){
            activity.orderStatusList.setItemsWithButton(statusItems, activity.orderStatusButton, this, ShipmentStatus.DAI_TUI_HUO.getCode());
            activity.initialStatus = ShipmentStatus.DAI_TUI_HUO.getCode();
            activity.selectedSettleStatuses.clear();
            activity.selectedSettleStatuses.add(OrderStatus.WAIT_FOR_RETURNING.getKey());

        }else{
            // Fallback for every other code: for example, an initialStatus equal to SUCCESS's code
            // lands here, so the list starts on DAI_JIAN_HUO and the filter key becomes
            // WAIT_FOR_PICKING.
            activity.orderStatusList.setItemsWithButton(statusItems, activity.orderStatusButton, this, ShipmentStatus.DAI_JIAN_HUO.getCode());
            activity.initialStatus = ShipmentStatus.DAI_JIAN_HUO.getCode();
            activity.selectedSettleStatuses.clear();
            activity.selectedSettleStatuses.add(OrderStatus.WAIT_FOR_PICKING.getKey());

        }


        // Settlement options use SettlementFilter codes; onSelected translates them into
        // SettlementProgress codes, and ALL means no settlement filter.
        settlementItems.add(new DropdownItem(SettlementFilter.ALL.getLabel(), SettlementFilter.ALL.getCode(), "ALL"));
        settlementItems.add(new DropdownItem(SettlementFilter.DAI_JIE_SUAN.getLabel(), SettlementFilter.DAI_JIE_SUAN.getCode(), "DAI_JIE_SUAN"));
        settlementItems.add(new DropdownItem(SettlementFilter.YI_JIE_SUAN.getLabel(), SettlementFilter.YI_JIE_SUAN.getCode(), "YI_JIE_SUAN"));



        // The settlement dropdown starts on DAI_JIE_SUAN, not ALL, and settlementStatus matches it.
        activity.settleStatusList.setItemsWithButton(settlementItems, activity.settleStatusButton, this, SettlementFilter.DAI_JIE_SUAN.getCode());
        // Stored as a SettlementProgress code, not the SettlementFilter code the list holds, which
        // is the same translation onSelected applies.
        activity.settlementStatus = SettlementProgress.DAI_JIE_SUAN.getCode();
        // onHide only starts fade-out animations and never sets the views GONE, so the actual
        // hiding happens here once the mask animation finishes.
        activity.dropdownMaskOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If no dropdown was opened meanwhile, just reset the filter views
                if(currentDropdown == null){
                    resetFilterViews();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onSelected(DropdownListView dropdown) {
        // The source list is told apart by reference identity with the activity's two lists; a
        // dropdown that is neither is ignored.
        if(dropdown == activity.settleStatusList) {

            int selectedValue = activity.settleStatusList.selectedItem.value;
            // ALL sets settlementStatus to null so no settlement filter applies; a value matching
            // none of the three codes changes nothing and skips the reload.
            if(selectedValue == SettlementFilter.ALL.getCode()){
                activity.settlementStatus = null;
                activity.reloadOrders();
            }else if(selectedValue == SettlementFilter.DAI_JIE_SUAN.getCode()){
                activity.settlementStatus = SettlementProgress.DAI_JIE_SUAN.getCode();
                activity.reloadOrders();
            }else if(selectedValue == SettlementFilter.YI_JIE_SUAN.getCode()){
                activity.settlementStatus = SettlementProgress.YI_JIE_SUAN.getCode();
                activity.reloadOrders();
            }

        }else if(dropdown == activity.orderStatusList) {

            // Each branch sets initialStatus to the picked code, replaces selectedSettleStatuses
            // with exactly one matching OrderStatus key, sets the settlement button's visibility
            // and reloads.
            int selectedValue = activity.orderStatusList.selectedItem.value;
            if(selectedValue == ShipmentStatus.DAI_JIAN_HUO.getCode()){
                activity.initialStatus = ShipmentStatus.DAI_JIAN_HUO.getCode();
                activity.selectedSettleStatuses.clear();
                activity.selectedSettleStatuses.add(OrderStatus.WAIT_FOR_PICKING.getKey());
                activity.settleStatusButton.setVisibility(View.GONE);

                activity.reloadOrders();
            }else if(selectedValue == ShipmentStatus.DAI_FA_HUO.getCode()){
                activity.initialStatus = ShipmentStatus.DAI_FA_HUO.getCode();
                activity.selectedSettleStatuses.clear();
                activity.selectedSettleStatuses.add(OrderStatus.WAIT_FOR_SENDING.getKey());
                activity.settleStatusButton.setVisibility(View.GONE);

                activity.reloadOrders();
            }else if(selectedValue == ShipmentStatus.DAI_SHOU_HUO.getCode()){
                activity.initialStatus = ShipmentStatus.DAI_SHOU_HUO.getCode();
                activity.selectedSettleStatuses.clear();
                activity.selectedSettleStatuses.add(OrderStatus.WAIT_FOR_RECEIVING.getKey());
                activity.settleStatusButton.setVisibility(View.GONE);

                activity.reloadOrders();
            }else if(selectedValue == ShipmentStatus.DAI_YAN_HUO.getCode()){
                activity.initialStatus = ShipmentStatus.DAI_YAN_HUO.getCode();
                activity.selectedSettleStatuses.clear();
                activity.selectedSettleStatuses.add(OrderStatus.WAIT_FOR_CHECKING.getKey());
                activity.settleStatusButton.setVisibility(View.GONE);

                activity.reloadOrders();
            }else if(selectedValue == ShipmentStatus.DAI_TIAO_JIA.getCode()){
                activity.initialStatus = ShipmentStatus.DAI_TIAO_JIA.getCode();
                activity.selectedSettleStatuses.clear();
                activity.selectedSettleStatuses.add(OrderStatus.WAIT_FOR_ADJUSTING.getKey());
                activity.settleStatusButton.setVisibility(View.GONE);

                activity.reloadOrders();
            }else if(selectedValue == ShipmentStatus.DAI_TUI_HUO.getCode()){
                activity.initialStatus = ShipmentStatus.DAI_TUI_HUO.getCode();
                activity.selectedSettleStatuses.clear();
                activity.selectedSettleStatuses.add(OrderStatus.WAIT_FOR_RETURNING.getKey());
                activity.settleStatusButton.setVisibility(View.GONE);

                activity.reloadOrders();
            }else if(selectedValue == ShipmentStatus.SUCCESS.getCode()){
                activity.initialStatus = ShipmentStatus.SUCCESS.getCode();
                activity.selectedSettleStatuses.clear();
                activity.selectedSettleStatuses.add(OrderStatus.SUCCESS.getKey());
                // SUCCESS is the only status that shows the settlement filter. settlementStatus is
                // not reset in any branch, so its last value stays in the activity even while the
                // button is hidden.
                activity.settleStatusButton.setVisibility(View.VISIBLE);
                activity.reloadOrders();
            }else if(selectedValue == ShipmentStatus.FAIL.getCode()){
                activity.initialStatus = ShipmentStatus.FAIL.getCode();
                activity.selectedSettleStatuses.clear();
                activity.selectedSettleStatuses.add(OrderStatus.FAIL.getKey());
                activity.settleStatusButton.setVisibility(View.GONE);

                activity.reloadOrders();
            }

        }
    }

    /**
     * Returns both filters to the closed state: buttons unchecked, lists and mask GONE, and any
     * running animation on them stopped.
     */
    void resetFilterViews(){
        activity.settleStatusButton.setChecked(false);
        activity.orderStatusButton.setChecked(false);

        activity.orderStatusList.setVisibility(View.GONE);
        activity.settleStatusList.setVisibility(View.GONE);
        activity.maskView.setVisibility(View.GONE);

        activity.orderStatusList.clearAnimation();
        activity.settleStatusList.clearAnimation();
        activity.maskView.clearAnimation();
    }

    @Override
    public void onShow(DropdownListView dropdown) {
        // When another list is already open, it starts its out animation but is also set GONE at
        // once and its button unchecked, so only one list shows at a time.
        if(currentDropdown != null){
            currentDropdown.clearAnimation();
            currentDropdown.startAnimation(activity.dropdownOutAnim);
            currentDropdown.setVisibility(View.GONE);

            currentDropdown.button.setChecked(false);
        }

        // Assigned before the mask is touched, so any mask fade-out end reported after this point
        // finds a list open and skips resetFilterViews.
        currentDropdown = dropdown;

        // Clearing stops a fade-out started by an earlier onHide, so the mask stays visible.
        activity.maskView.clearAnimation();
        activity.maskView.setVisibility(View.VISIBLE);

        currentDropdown.clearAnimation();
        currentDropdown.startAnimation(activity.dropdownInAnim);
        currentDropdown.setVisibility(View.VISIBLE);
        currentDropdown.button.setChecked(true);

        // While a list is open, the order list, count and search bar are hidden behind the mask;
        // onHide restores them.
        activity.pullRefreshView.setVisibility(View.GONE);
        activity.orderCountView.setVisibility(View.GONE);
        activity.searchLayout.setVisibility(View.GONE);
    }

    @Override
    public void onHide(){
        activity.pullRefreshView.setVisibility(View.VISIBLE);
        activity.orderCountView.setVisibility(View.VISIBLE);
        activity.searchLayout.setVisibility(View.VISIBLE);

        if(currentDropdown != null){
            currentDropdown.clearAnimation();
            // The list is not set GONE here; the mask listener from setupFilters calls
            // resetFilterViews when the mask animation ends.
            currentDropdown.startAnimation(activity.dropdownOutAnim);
            currentDropdown.button.setChecked(false);

            activity.maskView.clearAnimation();
            activity.maskView.startAnimation(activity.dropdownMaskOutAnim);
        }
        // Cleared after the mask animation starts; the end callback relies on this null to decide
        // that it should reset the views.
        currentDropdown = null;
    }
}
