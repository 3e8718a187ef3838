/*
 * Scrollable list of dropdown choices. It fills a LinearLayout with item rows and dividers, keeps
 * one selected item, and mirrors that item's title onto a linked button. A caller passes items, a
 * button, a DropdownCallback and a starting value to one of the two setItems methods. These wire
 * click handlers on the rows and on the button, then render the list through the matching update
 * method. A row click changes selectedItem, refreshes the checks and reports onHide and then
 * onSelected. A button click reports onShow or onHide depending on this view's visibility.
 */
package qualador.crowdsource.filtermenu;

import qualador.crowdsource.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.LinkedList;
import java.util.List;

public class DropdownListView extends ScrollView {
    /**
     * Holds the rows and dividers in alternating order. It is taken from the dropdown_tab_list
     * layout.
     */
    public LinearLayout container;
    /**
     * Compared by reference, not by value, when choosing which row shows the check.
     */
    public DropdownItem selectedItem;
    public DropdownButton button;
    public OutlesDropdownButton outlesButton;

    /**
     * Holds the list passed to the most recent setItems call.
     */
    List<? extends DropdownItem> items;

    public DropdownListView(Context context) {
        this(context, null);
    }

    public DropdownListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropdownListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initContainer();
    }

    private void initContainer() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.dropdown_tab_list, this, true);
        this.container = (LinearLayout) rootView.findViewById(R.id.linearLayout);
    }

    /**
     * Walks every child and skips dividers. It re-renders each row's text with a check only on the
     * row whose tag is the selectedItem object, and copies that row's title to button. button must
     * already have been set by setItemsWithButton.
     */
    public void updateSelection() {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = container.getChildAt(i);
            if (childView instanceof DropdownListItemView) {
                DropdownListItemView itemView = (DropdownListItemView) childView;
                DropdownItem item = (DropdownItem) itemView.getTag();
                // A row without a tag ends the whole pass, so any later rows are not re-rendered.
                if (item == null) {
                    return;
                }
                boolean isSelected = false;
                if (item == selectedItem) {
                    isSelected = true;
                }
                String detail = item.getDetail();
                // The detail is appended with no separator: a title "Phone" with detail "(3)"
                // shows "Phone(3)". A null or empty detail shows only the title.
                String str = TextUtils.isEmpty(detail) ? item.title : item.title+detail;
                itemView.setTextWithCheck(str, isSelected);
                if (isSelected) {
                    button.setText(item.title);
                }
            }
        }
    }

    /**
     * Rebuilds the rows for items while reusing views. The current rows and dividers are pooled,
     * the container is emptied, and then each item gets a pooled or newly inflated row, with a
     * divider before every item except the first. The selection becomes the first item whose value
     * equals selectedValue, otherwise the first item. An empty list leaves nothing selected.
     */
    public void setItemsWithButton(List<? extends DropdownItem> items, DropdownButton button, final DropdownCallback callback, int selectedValue) {
        // Cleared first so that the "first match wins" check in the loop starts fresh.
        selectedItem = null;
        this.items = items;
        this.button = button;

        // Views are pooled by type, so a divider is never reused as a row.
        LinkedList<View> unusedDividers = new LinkedList<>();
        LinkedList<DropdownListItemView> unusedItemViews = new LinkedList<>();
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = container.getChildAt(i);
            if (childView instanceof DropdownListItemView) {
                unusedItemViews.add((DropdownListItemView) childView);
            } else {
                unusedDividers.add(childView);
            }
        }
        // Removing all views detaches the pooled ones so they can be added again. Pooled views
        // left over after the loop are not added back.
        container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        boolean isFirst = true;
        // Three items produce row, divider, row, divider, row, which is five children.
        for (DropdownItem item : items) {
            if (isFirst) {
                isFirst = false;
            } else {
                View divider = unusedDividers.poll();
                if (divider == null) {
                    divider = inflater.inflate(R.layout.dropdown_tab_list_divider, container, false);
                }
                container.addView(divider);
            }

            DropdownListItemView textView = unusedItemViews.poll();
            if (textView == null) {
                textView = (DropdownListItemView) inflater.inflate(R.layout.dropdown_tab_list_item, container, false);
            }
            // The tag is how the click handler and updateSelection find a row's item, so it must
            // also be set on reused rows.
            textView.setTag(item);
            // A reused row keeps its old listener, so it is replaced on every call.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DropdownItem item = (DropdownItem) v.getTag();
                    if (item != null) {
                        // Both branches below call onSelected, so clicking the row that is already
                        // selected still reports a selection.
                        DropdownItem oldItem = selectedItem;
                        selectedItem = item;
                        updateSelection();

                        // onHide fires before onSelected, so the callback sees the list closing
                        // first.
                        callback.onHide();

                        if (oldItem != selectedItem) {
                            callback.onSelected(DropdownListView.this);
                        } else {
                            callback.onSelected(DropdownListView.this);
                        }
                    }
                }
            });
            container.addView(textView);

            // The null check keeps the first match. With values [0, 2, 2] and selectedValue 2, the
            // second item is chosen.
            if (item.value == selectedValue && selectedItem == null) {
                selectedItem = item;
            }
        }

        // The button toggles by visibility alone. This view never changes its own visibility here
        // and leaves that to the callback.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getVisibility() == View.VISIBLE) {
                    callback.onHide();
                } else {
                    callback.onShow(DropdownListView.this);
                }
            }
        });

        // Fallback when no value matched: selectedValue -1 with values 0 to 3 selects
        // items.get(0).
        if (selectedItem == null && items.size() > 0) {
            selectedItem = items.get(0);
        }

        // Runs after all rows exist, so the check and the button text reflect the final selection.
        updateSelection();
    }

    /**
     * Same rebuild as setItemsWithButton, but it ties the list to an OutlesDropdownButton and
     * renders through updateOutlesSelection. Unlike setItemsWithButton, a row click reports
     * onSelected only when a different item is picked.
     */
    public void setItemsWithOutlesButton(List<? extends DropdownItem> items, OutlesDropdownButton outlesButton, final DropdownCallback callback, int selectedValue) {
        selectedItem = null;
        this.items = items;
        this.outlesButton = outlesButton;

        LinkedList<View> unusedDividers = new LinkedList<>();
        LinkedList<DropdownListItemView> unusedItemViews = new LinkedList<>();
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = container.getChildAt(i);
            if (childView instanceof DropdownListItemView) {
                unusedItemViews.add((DropdownListItemView) childView);
            } else {
                unusedDividers.add(childView);
            }
        }
        container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        boolean isFirst = true;
        for (DropdownItem item : items) {
            if (isFirst) {
                isFirst = false;
            } else {
                View divider = unusedDividers.poll();
                if (divider == null) {
                    divider = inflater.inflate(R.layout.dropdown_tab_list_divider, container, false);
                }
                container.addView(divider);
            }

            DropdownListItemView textView = unusedItemViews.poll();
            if (textView == null) {
                textView = (DropdownListItemView) inflater.inflate(R.layout.dropdown_tab_list_item, container, false);
            }
            textView.setTag(item);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DropdownItem item = (DropdownItem) v.getTag();
                    if (item != null) {
                        DropdownItem oldItem = selectedItem;
                        selectedItem = item;
                        updateOutlesSelection();

                        callback.onHide();

                        // Reference comparison: clicking the current row hides the list without
                        // reporting onSelected.
                        if (oldItem != selectedItem) {
                            callback.onSelected(DropdownListView.this);
                        }
                    }
                }
            });
            container.addView(textView);

            if (item.value == selectedValue && selectedItem == null) {
                selectedItem = item;
            }
        }

        outlesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getVisibility() == View.VISIBLE) {
                    callback.onHide();
                } else {
                    callback.onShow(DropdownListView.this);
                }
            }
        });

        if (selectedItem == null && items.size() > 0) {
            selectedItem = items.get(0);
        }

        updateOutlesSelection();
    }

    /**
     * Same pass as updateSelection, but it shows the bare title, ignoring detail, and writes that
     * title to outlesButton. outlesButton must already have been set by setItemsWithOutlesButton.
     */
    public void updateOutlesSelection() {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = container.getChildAt(i);
            if (childView instanceof DropdownListItemView) {
                DropdownListItemView itemView = (DropdownListItemView) childView;
                DropdownItem item = (DropdownItem) itemView.getTag();
                // As in updateSelection, a row without a tag ends the pass.
                if (item == null) {
                    return;
                }
                boolean isSelected = false;
                if (item == selectedItem) {
                    isSelected = true;
                }
                String str = item.title;
                itemView.setTextWithCheck(str, isSelected);
                if (isSelected) {
                    outlesButton.setText(item.title);
                }
            }
        }
    }
}
