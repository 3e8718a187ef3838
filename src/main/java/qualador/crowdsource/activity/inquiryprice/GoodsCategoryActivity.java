/*
 * Shows product categories as a vertical strip of tabs beside a ViewPager of category pages, and
 * keeps the two in step. onCreate finds the views and builds the adapter and inflater. It then
 * runs loadCategories to fill the strip from VenderDataCache, and only after that runs
 * setupViewPager to attach the adapter and page listener. A tab click moves the pager to that
 * tab's index, and the page listener then restyles the tabs and scrolls the strip so the chosen
 * tab is centred. The search button opens GoodsSearchActivity with the showing page's category id.
 */
package qualador.crowdsource.activity.inquiryprice;

import qualador.crowdsource.R;
import qualador.crowdsource.vendermodel.Category;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.VenderDataCache;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class GoodsCategoryActivity extends FragmentActivity implements ConfigListener, View.OnClickListener {
    private Logger logger = Logger.getLogger(this.getClass());

    private LayoutInflater inflater;
    private CategoryPagerAdapter pagerAdapter;

    /**
     * Parallel arrays indexed by category position: tabViews holds each tab's label, whose tag is
     * its indicator image, and tabItems holds the whole inflated tab row, which is used for scroll
     * positions.
     */
    private TextView tabViews[];
    private View tabItems[];
    private ImageButton backButton;
    private ImageView leftImage;
    private ImageButton searchButton;
    private ScrollView tabScrollView;
    ViewPager viewPager;

    /**
     * Heights are cached on first use, and 0 means not yet measured, so a read made before layout
     * (height 0) is retried on the next call.
     */
    private int cachedScrollHeight = 0;
    private int cachedHalfHeight = 0;

    /**
     * Index of the tab currently styled as selected; it starts at 0 to match the selectTab(0) in
     * loadCategories.
     */
    int currentTab = 0;

    List<Category> categories = new ArrayList();

    /**
     * Each tab row's id is its category index, so the id doubles as the pager page to show; the
     * page listener then does the restyling.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(v.getId());
        }
    };

    private int getItemHeight(View v) {
        return v.getBottom() - v.getTop();
    }

    /**
     * Precondition: position is a valid index into tabViews. Every other tab gets the plain
     * background, secondary text colour and hidden indicator before the chosen one gets white,
     * blue text and a visible indicator.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabViews.length; i++) {
            if (i != position) {
                tabViews[i].setBackgroundResource(R.color.majority_back_color);
                tabViews[i].setTextColor(getResources().getColor(R.color.second_importment_title03));
                ((ImageView) tabViews[i].getTag()).setVisibility(View.GONE);
            }

        }

        tabViews[position].setBackgroundResource(android.R.color.white);
        tabViews[position].setTextColor(getResources().getColor(R.color.blue_text_color));
        ((ImageView) tabViews[position].getTag()).setVisibility(View.VISIBLE);

    }

    /**
     * Builds one tab per cached category, in cache order, so tab i, page i and categories.get(i)
     * all refer to the same category.
     */
    private void loadCategories() {
        categories = VenderDataCache.getCategories();

        LinearLayout toolbar = (LinearLayout) findViewById(R.id.tools);

        tabViews = new TextView[categories.size()];
        tabItems = new View[categories.size()];

        for (int i = 0; i < categories.size(); i++) {
            View view = inflater.inflate(R.layout.item_good_nav_layout, null);
            // leftImage is overwritten on each pass; the per-tab link to its indicator is the
            // label's tag, set below.
            leftImage = (ImageView) view.findViewById(R.id.left_img_id);
            view.setId(i);
            view.setTag(categories.get(i).getId());
            view.setOnClickListener(tabClickListener);
            TextView tab = (TextView) view.findViewById(R.id.text);
            tab.setText(categories.get(i).getName());
            tab.setTag(leftImage);
            toolbar.addView(view);
            tabViews[i] = tab;
            tabItems[i] = view;

        }

        if (tabViews.length > 0) {
            selectTab(0);
        }
    }

    private int getHalfHeight() {
        if(cachedHalfHeight == 0) {
            cachedHalfHeight = getScrollViewHeight() / 2;
        }

        return cachedHalfHeight;
    }

    private int getScrollViewHeight() {
        if(cachedScrollHeight == 0) {
            cachedScrollHeight = tabScrollView.getBottom() - tabScrollView.getTop();
        }

        return cachedScrollHeight;
    }

    /**
     * Example: a tab row with top 300 and height 60 in a scroll view 400 tall gives x = 300 - 200
     * + 30 = 130, so the row's centre (330) lands 200 pixels down.
     */
    final void scrollToTab(int position) {
        int top = tabItems[position].getTop();
        int height = getItemHeight(tabItems[position]);
        // scroll so that the selected tab sits in the middle of the scroll view
        int x = top - getHalfHeight() + height / 2;
        tabScrollView.smoothScrollTo(0, x);

    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.goods_pager);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            // Moves the pager only when it is not already on page i, so this call cannot re-enter
            // the listener for the same page.
            if (viewPager.getCurrentItem() != i) {
                viewPager.setCurrentItem(i);
            }

            // Skips restyling and scrolling when the page did not change; currentTab is updated
            // either way.
            if (currentTab != i) {
                selectTab(i);
                scrollToTab(i);
            }

            currentTab = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }
    };

    public void openSearchActivity() {
        Intent intent = new Intent(this, GoodsSearchActivity.class);
        // Uses the pager's page rather than currentTab; GoodsSearchActivity reads the int extra
        // "category_id".
        int position = viewPager.getCurrentItem();
        logger.debug("position = " + position);
        // Needs a loaded category at the current page; with an empty list there is none to pass.
        if (categories.isEmpty()) {
            return;
        }
        intent.putExtra("category_id", categories.get(position).getId().intValue());
        startActivity(intent);
    }

    @Override
    public void onConfigLoaded(BaseRequest request) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button_id:
                finish();
                break;
            case R.id.search_button_id:
                openSearchActivity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_goods_category);

        tabScrollView = (ScrollView) findViewById(R.id.tools_scrlllview);

        backButton = (ImageButton) findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);

        searchButton = (ImageButton) findViewById(R.id.search_button_id);
        searchButton.setOnClickListener(this);

        pagerAdapter = new CategoryPagerAdapter(this, getSupportFragmentManager());

        inflater = LayoutInflater.from(this);
        // loadCategories needs the inflater set just above, and it runs before setupViewPager.
        loadCategories();
        setupViewPager();
    }
}
