/*
 * TextView used as one row of a dropdown list. It shows its text with a check icon on the right
 * while the row is selected.
 */
package qualador.crowdsource.filtermenu;

import qualador.crowdsource.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DropdownListItemView extends TextView {

    public DropdownListItemView(Context context) {
        this(context, null);
    }

    public DropdownListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropdownListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the text and the check state together. When unchecked, all four compound drawables are
     * cleared, so any icon set on the row elsewhere is removed too.
     */
    public void setTextWithCheck(CharSequence text, boolean checked) {
        setText(text);
        if (checked) {
            Drawable rightDrawable = getResources().getDrawable(R.mipmap.ok_btn_pressed);
            setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
