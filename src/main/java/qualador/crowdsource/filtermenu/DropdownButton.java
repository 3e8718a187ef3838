/*
 * Tab-style button for a dropdown list. It inflates a layout that holds a title text view and a
 * bottom line, and changes their look when it is checked. setChecked switches the right-hand icon,
 * the text colour and the line's visibility together, while setText changes only the title.
 * DropdownListView writes the selected item's title here.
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

public class DropdownButton extends RelativeLayout {
    TextView titleView;
    View bottomLineView;

    public DropdownButton(Context context) {
        this(context, null);
    }

    public DropdownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so initViews runs once whether the view is created
     * from XML or from code.
     */
    public DropdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the children that were just added.
        View rootView = inflater.inflate(R.layout.dropdown_tab_button, this, true);
        titleView = (TextView) rootView.findViewById(R.id.textView);
        bottomLineView = rootView.findViewById(R.id.bottomLine);
    }

    public void setChecked(boolean checked) {
        Drawable rightDrawable;
        if (checked) {
            rightDrawable = getResources().getDrawable(R.mipmap.ic_dropdown_actived);
            titleView.setTextColor(getResources().getColor(R.color.blue_text_color));
            bottomLineView.setVisibility(VISIBLE);
        } else {
            rightDrawable = getResources().getDrawable(R.mipmap.arrow);
            titleView.setTextColor(getResources().getColor(R.color.second_importment_title02));
            // GONE also frees the line's layout space, rather than only hiding it.
            bottomLineView.setVisibility(GONE);
        }
        // Only the right drawable is given, so passing null for the other sides clears any left,
        // top or bottom icon.
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }
}
