/*
 * Builds a loading dialog entirely in code: a vertical, centered layout padded by 16 dp holds an
 * optional icon above a line of text, with the title bar removed so only that layout shows.
 */
package com.fenranix.auth;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 呼叫API時顯示的讀取視窗：圖示（resource id，0 表示不顯示）加上文字。
 * 畫面在程式中建立，不需要 layout 資源。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String text, int iconResId) {
        super(context);
        // Must come before setContentView, since Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 16 dp in pixels for this screen; at density 2.0 that is 32 px, and the int cast
        // truncates any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);

        ImageView iconView = new ImageView(context);
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        } else {
            iconView.setVisibility(ImageView.GONE);
        }
        layout.addView(iconView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }
}
