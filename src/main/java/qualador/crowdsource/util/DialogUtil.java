/*
 * Creates the app's loading dialog, whose content is a frame from an inflated layout holding an
 * image that runs the loading animation. Also stretches an existing dialog window to full width
 * and a height based on the visible display frame.
 */
package qualador.crowdsource.util;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.GlobalApplication;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DialogUtil {
    /**
     * A null context changes only the inflater, which then uses the application context; the
     * animation and the Dialog are still built with the context as passed.
     */
    public static Dialog createLoadingDialog(Context context) {
        LayoutInflater inflater = null;
        if (context != null) {
            inflater = LayoutInflater.from(context);
        } else {
            inflater = LayoutInflater.from(GlobalApplication.getAppContext());
        }
        View view = inflater.inflate(R.layout.dialog_loading_layout, null);
        FrameLayout frLayout = (FrameLayout) view.findViewById(R.id.dialog_view);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        // 加载动画
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        // 显示动画
        img.startAnimation(animation);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        // Only the frame found under R.id.dialog_view becomes the content, at wrap-content size,
        // rather than the whole inflated view.
        loadingDialog.setContentView(frLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return loadingDialog;
    }
    /**
     * The dialog must already have a window; the visible frame is read from its decor view before
     * the padding is cleared and the new size is applied.
     */
    public static void adjustDialogSize(Dialog dialog) {
        Rect visibleRect = new Rect();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Example: a visible frame 1920 pixels tall gives 1920 - 90 + 10 = 1840.
        lp.height = visibleRect.height() - 90 + 10;
        dialogWindow.setAttributes(lp);
    }
}
