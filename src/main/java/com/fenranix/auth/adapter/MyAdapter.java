/*
 * Feeds a RecyclerView with one row per PaymentItem, followed by a single warning row at the end.
 * Rows are split into two view types by position and inflated from separate layouts. Item rows are
 * bound to the payment name, and the warning row to a fixed string resource. Tapping an item row
 * hands its payment link and IabModel to the listener set through setOnClickListener. setData must
 * be called before the list is laid out, since the item count reads the list directly.
 */
package com.fenranix.auth.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenranix.auth.R;
import com.fenranix.auth.api.response.PaymentItem;
import com.fenranix.auth.model.IabModel;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set only through setData and null until then.
     */
    private List<PaymentItem> paymentModelList;

    private Context mContext;

    private static final int ITEM_BTN = 1; // ViewType
    private static final int WARNING = 2; // ViewType

    /**
     * Must be set before an item row is tapped, because the click handler calls it without a
     * check.
     */
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onClick(String url, IabModel iabModel);
    }

    public MyAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the trailing warning row, so 3 payment items give a count of 4.
        return paymentModelList.size() + 1;
    }

    // Return the view type of the item at position for the purposes of view recycling.
    @Override
    public int getItemViewType(int position) {
        // The index equal to the list size is the last position: with 3 items, position 3 is the
        // warning and positions 0 to 2 are items.
        if (position == paymentModelList.size()) {
            return WARNING;
        } else return ITEM_BTN;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders come from onCreateViewHolder by view type, so an ItemViewHolder only appears at
        // a position below the list size and the get cannot run past the list.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            PaymentItem item = paymentModelList.get(position);
            viewHolder.itemText.setText(item.getPaymentName());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(item.getPaymentLink(), item.getIabModel());
                }
            });
        } else {
            WarningViewHolder viewHolder = (WarningViewHolder) holder;
            viewHolder.warningText.setText(mContext.getString(R.string.warning_product_signal));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_BTN) {
            return new ItemViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_layout, parent, false));
        } else {
            return new WarningViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.description_layout, parent, false));
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView itemText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.item_text);
        }
    }

    class WarningViewHolder extends RecyclerView.ViewHolder {
        private TextView warningText;

        public WarningViewHolder(View itemView) {
            super(itemView);
            warningText = itemView.findViewById(R.id.warningTextView);
        }
    }

    public void setData(List<PaymentItem> list){
      paymentModelList = list;
      // Rebinds every row, including the warning row.
      notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener listener){
        onClickListener = listener;
    }

}
