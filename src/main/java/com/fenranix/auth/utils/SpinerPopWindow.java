/*
 * A drop-down popup that shows each element of a caller-supplied list by its toString() in a
 * ListView. The constructor stores the list and inflater before init() inflates
 * spiner_window_layout and attaches the adapter and the caller's item click listener. That
 * listener receives the clicked position as an index into the same list.
 */
package com.fenranix.auth.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class SpinerPopWindow<T> extends PopupWindow {
  private Context context;
  private LayoutInflater inflater;
  /**
   * Held by reference, not copied; the adapter reads its size and items on each layout pass.
   */
  private List<T> list;

  private class ListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return list.size();
    }

    @Override
    public Object getItem(int position) {
      return list.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ItemHolder holder;
      // Rows are inflated only when ListView has none to recycle; recycled rows carry their
      // ItemHolder in the tag, so findViewById runs once per row view.
      if (null == convertView) {
        int layout = WecanUtil.getLayout(context, "spiner_item_layout");
        convertView = inflater.inflate(layout, null);
        holder = new ItemHolder();
        holder.nameView = convertView.findViewById(WecanUtil.getID(context, "tv_name"));
        convertView.setTag(holder);
      } else {
        holder = (ItemHolder) convertView.getTag();
      }

      // The text comes from toString(), so a null element throws here.
      holder.nameView.setText(getItem(position).toString());
      return convertView;
    }
  }

  private class ItemHolder {
    private TextView nameView;
  }

  public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
    super(context);
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.list = list;
    init(clickListener);
  }

  private void init(AdapterView.OnItemClickListener clickListener) {
    int layout = WecanUtil.getLayout(context, "spiner_window_layout");
    View view = inflater.inflate(layout, null);
    setContentView(view);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    // Focusable together with a non-null background lets back presses and outside taps dismiss the
    // popup, and the transparent color leaves the layout's own look visible.
    setFocusable(true);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    ListView listView = view.findViewById(WecanUtil.getID(context, "listview"));
    listView.setAdapter(new ListAdapter());
    listView.setOnItemClickListener(clickListener);
  }
}
