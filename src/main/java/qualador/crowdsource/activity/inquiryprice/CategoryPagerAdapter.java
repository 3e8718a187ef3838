/*
 * Supplies one BrandListFragment page per category of GoodsCategoryActivity, handing each page its
 * category id through the CATEGORY_ID argument that the fragment reads in onCreateView.
 */
package qualador.crowdsource.activity.inquiryprice;

import qualador.crowdsource.vendermodel.Category;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class CategoryPagerAdapter extends FragmentPagerAdapter {

    final GoodsCategoryActivity activity;

    public CategoryPagerAdapter(GoodsCategoryActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The page count follows activity.categories, so that list must be set before the pager
        // asks for its count.
        return activity.categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built for every call, and its only input is the id of the category at
        // this position.
        Fragment fragment = new BrandListFragment();
        Bundle bundle = new Bundle();
        int categoryId = activity.categories.get(position).getId();
        bundle.putInt("CATEGORY_ID", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
