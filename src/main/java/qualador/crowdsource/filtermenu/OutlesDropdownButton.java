/*
 * Variant of DropdownButton built from the outles_dropdown_button layout. setChecked switches
 * between the search_arrow_down_normal and search_arrow_up_normal icons and shows or hides the
 * bottom line. The title colour is white in both states. DropdownListView writes the selected
 * title here through setText.
 */
package qualador.crowdsource.filtermenu;

import qualador.crowdsource.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OutlesDropdownButton extends RelativeLayout {
    TextView titleView;
    View bottomLineView;

    public OutlesDropdownButton(Context context) {
        this(context, null);
    }

    public OutlesDropdownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so the layout is inflated exactly once per instance.
     */
    public OutlesDropdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns this view, so findViewById searches the newly
        // added children.
        View rootView = inflater.inflate(R.layout.outles_dropdown_button, this, true);
        titleView = (TextView) rootView.findViewById(R.id.textView);
        bottomLineView = rootView.findViewById(R.id.bottomLine);
    }

    public void setChecked(boolean checked) {
        Drawable rightDrawable;
        if (checked) {
            rightDrawable = getResources().getDrawable(R.mipmap.search_arrow_down_normal);
            // Both branches set the same colour, so only the icon and the line show whether the
            // button is checked.
            titleView.setTextColor(getResources().getColor(R.color.white));
            bottomLineView.setVisibility(VISIBLE);
        } else {
            rightDrawable = getResources().getDrawable(R.mipmap.search_arrow_up_normal);
            titleView.setTextColor(getResources().getColor(R.color.white));
            bottomLineView.setVisibility(GONE);
        }
        // Only the right-hand drawable is kept, and any left, top or bottom icon is cleared.
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }
}
