/*
 * Drives the category dropdown of GoodsSearchActivity. It fills the dropdown from the cached
 * categories, animates one dropdown in and out with a mask behind it, and writes the chosen
 * category id back to activity.categoryId. currentDropdown tracks which dropdown is open; onHide
 * clears it. When the mask fade-out animation ends, the menu is hidden only if no dropdown was
 * reopened in the meantime.
 */
package qualador.crowdsource.activity.inquiryprice;

import qualador.crowdsource.filtermenu.DropdownCallback;
import qualador.crowdsource.filtermenu.DropdownItem;
import qualador.crowdsource.filtermenu.DropdownListView;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Category;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

class GoodsSearchFilterCallback implements DropdownCallback {
    final GoodsSearchActivity activity;

    GoodsSearchFilterCallback(GoodsSearchActivity activity) {
        this.activity = activity;

        filterItems = new ArrayList<>();
    }

    /**
     * Non-null only while a dropdown is open; the mask animation listener reads it to decide
     * whether to hide the menu.
     */
    DropdownListView currentDropdown;
    private List<DropdownItem> filterItems;

    @Override
    public void onShow(DropdownListView v) {
        // Any dropdown already open is animated out and hidden before the new one is shown, so
        // only one is visible at a time.
        if (currentDropdown != null) {
            currentDropdown.clearAnimation();
            currentDropdown.startAnimation(activity.animOut);
            currentDropdown.setVisibility(View.GONE);
        }
        currentDropdown = v;
        activity.maskView.clearAnimation();
        activity.maskView.setVisibility(View.VISIBLE);
        currentDropdown.clearAnimation();
        currentDropdown.startAnimation(activity.animIn);
        currentDropdown.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        if (currentDropdown != null) {
            currentDropdown.clearAnimation();
            currentDropdown.startAnimation(activity.animOut);

            activity.maskView.clearAnimation();
            activity.maskView.startAnimation(activity.animMaskOut);
        }
        // Cleared even when nothing was open; the end listener on animMaskOut relies on null
        // meaning no dropdown is showing.
        currentDropdown = null;
    }

    @Override
    public void onSelected(DropdownListView v) {
        if (v == activity.orderDropdownList) {
            // Reads the value field of the selected item, which showCategoryMenu filled with the
            // category id.
            activity.categoryId = activity.orderDropdownList.selectedItem.value;
            activity.logger.debug("mCurrentCategoryId = " + activity.categoryId);
        }
    }

    void showCategoryMenu(){
        // Starts from the hidden state, with both views gone and any running animation cleared.
        hideCategoryMenu();

        //设置品牌分类
        activity.categories = VenderDataCache.getCategories();
        if(activity.categories!=null){
            for(Category category : activity.categories){
                // Each category becomes an item whose value is the category id, which onSelected
                // later reads back as selectedItem.value.
                filterItems.add(new DropdownItem(category.getName(),category.getId(),category.getName()));
            }
        }
        activity.orderDropdownList.setItemsWithOutlesButton(filterItems, activity.chooseTypeButton, this, activity.categoryId);

        activity.animMaskOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs after the mask fade-out; if onShow set a new currentDropdown before the
                // fade-out ended, the menu stays visible.
                if (currentDropdown == null) {
                    hideCategoryMenu();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    void hideCategoryMenu(){
        activity.orderDropdownList.setVisibility(View.GONE);
        activity.maskView.setVisibility(View.GONE);

        activity.orderDropdownList.clearAnimation();
        activity.maskView.clearAnimation();
    }
}
