/*
 * Builds a modal alert dialog from the alertmessage layout with a title, a message and two
 * buttons, looking up the theme, layout and view IDs by name through WecanUtil. The Builder
 * constructor creates and inflates the dialog at once, so every setter changes live views and can
 * be called in any order, before or after show(). Each button handler dismisses the dialog before
 * running the caller's listener.
 */
package com.fenranix.auth.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class BaseDialog {
  /**
   * Holds one Dialog for its whole life, so calling show() again after dismiss() reuses the same
   * views with the text they last received.
   */
  public static class Builder {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private ViewHolder mViewHolder;

    public Builder(Context context) {
      mContext = context;
      initView();
    }

    /**
     * Caches the four views looked up once in the inflated content so setters do not search the
     * tree again; it reads mContext, so it must be built after mContext is assigned.
     */
    class ViewHolder {
      TextView titleView;
      TextView messageView;
      Button cancelButton;
      Button leftButton;

      ViewHolder(View view) {
        titleView = view.findViewById(WecanUtil.getID(mContext, "title"));
        messageView = view.findViewById(WecanUtil.getID(mContext, "message"));
        cancelButton = view.findViewById(WecanUtil.getID(mContext, "btn_cancel"));
        leftButton = view.findViewById(WecanUtil.getID(mContext, "btn_leftbtn"));
      }
    }


    /**
     * Inflating with a null root drops the layout root's own layout params, which the lint
     * suppression covers; the dialog starts with neither back-press nor outside-touch cancelling
     * until the setters below change that.
     */
    @SuppressLint("InflateParams")
    private void initView() {
      int style = WecanUtil.getStyle(mContext, "NoTitleTranslucentTheme");
      mDialog = new Dialog(mContext, style);
      mDialog.setCanceledOnTouchOutside(false);
      mDialog.setCancelable(false);
      int layout = WecanUtil.getLayout(mContext, "alertmessage");
      mView = LayoutInflater.from(mContext).inflate(layout, null);
      mViewHolder = new ViewHolder(mView);
      mDialog.setContentView(mView);
    }

    /**
     * Hides the dialog but keeps the builder usable; show() brings the same dialog back.
     */
    public void dismiss() {
      if (mDialog != null) {
        mDialog.dismiss();
      }
    }

    public Builder setCancelable(boolean cancelable) {
      mDialog.setCancelable(cancelable);
      return this;
    }

    public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
      mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
      return this;
    }

    /**
     * The int is a color resource ID resolved through ContextCompat, not a literal ARGB value.
     */
    public Builder setLeftButton(CharSequence text, int resId, final View.OnClickListener listener) {
      mViewHolder.leftButton.setText(text);
      mViewHolder.leftButton.setTextColor(ContextCompat.getColor(mContext, resId));
      mViewHolder.leftButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Dismissing first means the listener runs with the dialog already hidden, so it can
          // open another dialog; a null listener makes the button only close this one.
          mDialog.dismiss();
          if (listener != null) {
            listener.onClick(v);
          }
        }
      });
      return this;
    }

    /**
     * Same as above but leaves the button's current text color unchanged.
     */
    public Builder setLeftButton(CharSequence text, final View.OnClickListener listener) {
      mViewHolder.leftButton.setText(text);
      mViewHolder.leftButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          mDialog.dismiss();
          if (listener != null) {
            listener.onClick(v);
          }
        }
      });
      return this;
    }

    public Builder setMessage(int resId) {
      mViewHolder.messageView.setText(resId);
      return this;
    }

    /**
     * messageColor is a color resource ID, resolved the same way as the button colors.
     */
    public Builder setMessage(int resId, int messageColor) {
      mViewHolder.messageView.setText(resId);
      mViewHolder.messageView.setTextColor(ContextCompat.getColor(mContext, messageColor));
      return this;
    }

    public Builder setMessage(CharSequence text) {
      mViewHolder.messageView.setText(text);
      return this;
    }

    public Builder setMessage(CharSequence text, int messageColor) {
      mViewHolder.messageView.setText(text);
      mViewHolder.messageView.setTextColor(ContextCompat.getColor(mContext, messageColor));
      return this;
    }

    /**
     * The right button is the view found under the btn_cancel ID; its click also dismisses before
     * calling the listener.
     */
    public Builder setRightButton(CharSequence text, int resId, final View.OnClickListener listener) {
      mViewHolder.cancelButton.setText(text);
      mViewHolder.cancelButton.setTextColor(ContextCompat.getColor(mContext, resId));
      mViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          mDialog.dismiss();
          if (listener != null) {
            listener.onClick(v);
          }
        }
      });
      return this;
    }

    public Builder setRightButton(CharSequence text, final View.OnClickListener listener) {
      mViewHolder.cancelButton.setText(text);
      mViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          mDialog.dismiss();
          if (listener != null) {
            listener.onClick(v);
          }
        }
      });
      return this;
    }

    public Builder setTitle(int resId) {
      mViewHolder.titleView.setText(resId);
      return this;
    }

    public Builder setTitle(int resId, int titleColor) {
      mViewHolder.titleView.setText(resId);
      mViewHolder.titleView.setTextColor(ContextCompat.getColor(mContext, titleColor));
      return this;
    }

    public Builder setTitle(CharSequence text) {
      mViewHolder.titleView.setText(text);
      return this;
    }

    public Builder setTitle(CharSequence text, int titleColor) {
      mViewHolder.titleView.setText(text);
      mViewHolder.titleView.setTextColor(ContextCompat.getColor(mContext, titleColor));
      return this;
    }

    /**
     * Shows the same Dialog instance each time, so text and listeners set after an earlier show()
     * stay in effect.
     */
    public void show() {
      if (mDialog != null) {
        mDialog.show();
      }
    }
  }
}
