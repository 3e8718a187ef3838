/*
 * Pops up a scrollable list of a product's properties plus a final serial-number row, and moves
 * the VerifyProductPropertyNewActivity to the entry the user taps. Each map key and value has the
 * form "text_tag", split on underscores: the first part is shown and the second part, when
 * present, becomes the view tag. Tapping a row dismisses the popup and calls scrollToProperty with
 * the tag parsed as an integer, or scrollToBottom for the "IMEI" row. The preview image dismisses
 * the popup and calls showPreviewButton. The popup height is set from the row count and capped by
 * the screen height.
 */
package qualador.crowdsource.activity.inquiryprice;

import qualador.crowdsource.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 商品属性列表
 *
 */
public class PropertyPreviewPopup extends PopupWindow implements View.OnClickListener, View.OnTouchListener {
    private Logger logger = Logger.getLogger(getClass());

    private View contentView = null;
    private LinearLayout container = null;
    private Context context = null;
    /**
     * The map passed to the constructor replaces this default, and rows are added in that map's
     * iteration order.
     */
    private Map<String, String> properties = new LinkedHashMap<>();
    private ScrollView scrollView = null;
    private ImageView previewButton = null;
    private int topMargin = 0;
    private int screenHeight = 0;
    private VerifyProductPropertyNewActivity verifyActivity = null;
    private String imei = null;

    public PropertyPreviewPopup(Context context, Map<String, String> properties, int topMargin, int screenHeight,
                                VerifyProductPropertyNewActivity verifyActivity, String imei) {
        contentView = LayoutInflater.from(context).inflate(R.layout.preview_activity, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        this.context = context;
        this.properties = properties;
        this.topMargin = topMargin;
        this.screenHeight = screenHeight;
        this.verifyActivity = verifyActivity;
        this.imei = imei;

        // An outside touch can dismiss the popup, and being focusable lets its rows receive
        // clicks.
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        container = (LinearLayout) contentView.findViewById(R.id.container_ll_id);
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.setOnClickListener(this);

        scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view_id);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnClickListener(this);

        previewButton = (ImageView) contentView.findViewById(R.id.preview_imgbtn_id);
        previewButton.setOnClickListener(this);
        previewButton.setFocusableInTouchMode(true);
        previewButton.setFocusable(true);

        for (Map.Entry<String, String> entry : properties.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            System.out.println("Key = " + key + ", Value = " + value);

            LinearLayout propertyItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.product_property_preview_item_layout, null);

            if (propertyItem != null) {
                propertyItem.setOnClickListener(this);
                propertyItem.setFocusable(true);
                propertyItem.setFocusableInTouchMode(true);
                // A key such as "Color_5" shows "Color" and gets the tag "5"; a key with no
                // underscore gets no tag, so a tap on that row reaches the empty null-tag branch
                // of onClick.
                if (key.split("_").length > 1) {
                    propertyItem.setTag(key.split("_")[1]);
                }

                LinearLayout view = (LinearLayout) propertyItem.findViewById(R.id.property_item_layout_id);

                if (key.split("_").length > 1) {
                    view.setTag(key.split("_")[1]);
                }

                view.setOnClickListener(this);

                TextView pName = (TextView) propertyItem.findViewById(R.id.property_name_tv_id);
                pName.setMinHeight((int) context.getResources().getDimension(R.dimen.product_property_height));


                if (key.split("_").length > 1) {
                    pName.setTag(key.split("_")[1]);
                }

                TextView pValue = (TextView) propertyItem.findViewById(R.id.property_value_tv_id);
                pValue.setMinHeight((int) context.getResources().getDimension(R.dimen.product_property_height));

                // The value's second part tags pValue, but in this loop only propertyItem and the
                // inner layout get click listeners, so a tap on one of them uses the key's tag.
                if (value.split("_").length > 1) {
                    pValue.setTag(value.split("_")[1]);
                }

                // A string made only of underscores splits into an empty array, and this check
                // guards that case; otherwise part 0 is the text shown.
                if (key.split("_").length > 0) {
                    pName.setText(key.split("_")[0]);
                }

                if (value.split("_").length > 0) {
                    pValue.setText(value.split("_")[0]);
                }

                container.addView(propertyItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            }
        }

        // The serial-number row uses the regular item layout, and both its name and its value
        // carry the tag "IMEI", so a tap on either one routes to scrollToBottom.
        LinearLayout propertyItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.product_property_item_layout, null);

        TextView pName = (TextView) propertyItem.findViewById(R.id.property_name_tv_id);
        pName.setOnClickListener(this);
        pName.setMinHeight((int) context.getResources().getDimension(R.dimen.product_property_height));
        pName.setText("序列号");
        pName.setTag("IMEI");

        TextView pValue = (TextView) propertyItem.findViewById(R.id.property_value_tv_id);
        pValue.setOnClickListener(this);
        pValue.setMinHeight((int) context.getResources().getDimension(R.dimen.product_property_height));
        pValue.setTag("IMEI");

        // A null IMEI is shown as an empty value.
        if (imei == null) {
            imei = "";
        }
        pValue.setText(imei);

        container.addView(propertyItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));

        this.setContentView(contentView);

        // Counts the properties plus the serial-number row, each taking product_property_height.
        int height = (int) ((properties.size() + 1) * context.getResources().getDimension(R.dimen.product_property_height));

        int maxHeight = screenHeight -
                ((int) context.getResources().getDimension(R.dimen.product_property_height) +
                        (int) context.getResources().getDimension(R.dimen.preview_img_margin_top));

        // With a row height h of 50, screenHeight 1000 and a preview margin of 100, maxHeight is
        // 850. Twenty properties give 1050, which is capped to 850. One property gives 100, which
        // is at most 2h, so the height becomes 300. Five properties give 300, which is set to 350
        // to leave one extra row of room.
        if (height > maxHeight) {
            this.setHeight(maxHeight);
        } else if (height <= context.getResources().getDimension(R.dimen.product_property_height) * 2) {
            this.setHeight(height * 3);
        } else {
            this.setHeight((int) (height + context.getResources().getDimension(R.dimen.product_property_height)));
        }

        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

        this.setAnimationStyle(R.style.take_photo_anim);

        this.update();

    }

    @Override
    public int getHeight() {
        return super.getHeight();
    }

    @Override
    public void onClick(View v) {
        // The preview image closes the popup and hands control back through showPreviewButton.
        if (v.getId() == R.id.preview_imgbtn_id) {
            this.dismiss();
            verifyActivity.showPreviewButton();
        } else {
            if (v.getTag() != null) {
                // Every tag set in the constructor is a String, so the cast holds for any tagged
                // view that is clicked.
                String pos = (String) v.getTag();
                this.dismiss();

                if (pos.equals("IMEI")) {
                    verifyActivity.scrollToBottom();
                } else {
                    // Tags other than "IMEI" must be numeric strings; Integer.valueOf throws
                    // NumberFormatException for anything else, and the popup has already been
                    // dismissed by then.
                    verifyActivity.scrollToProperty(Integer.valueOf(v.getTag().toString()));
                }
            } else {
                if (v.getId() == R.id.property_item_layout_id) {
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        logger.debug("调用了 onTouch 方法");
        // Returns true, so any view this listener is attached to consumes the touch.
        return true;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }
}
