/*
 * Base for list adapters: a subclass supplies a layout id, a holder factory and a bind step.
 * getView inflates and creates a holder only when no recycled view is passed in. It keeps the
 * holder as the view's tag, records the row position on it, and then binds. Resource ids are found
 * by name through MResource against the stored context.
 */
package com.garvefen.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvefen.sdk.util.MResource;

import java.util.List;

public abstract class BaseListAdapter<T, V extends BaseListAdapter.ItemHolder> extends BaseAdapter {
    protected Context context;
    private List<T> items;
    /**
     * Protected so subclass click handlers can forward the chosen item. It may be null, and every
     * caller checks for that.
     */
    protected ItemSelectListener<T> itemClickListener;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ItemSelectListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected List<T> getItems() {
        return this.items;
    }

    public int getLayoutResId(String layoutName) {
        return MResource.getLayoutId(context, layoutName);
    }

    public abstract int getItemLayoutId();

    public abstract V createHolder(View convertView);

    public abstract void bindView(T item, V holder);

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        V holder;
        if (convertView == null) {
            convertView = View.inflate(context, getItemLayoutId(), null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The tag is cast unchecked to V, so any recycled view passed in must have been
            // created by this adapter.
            holder = (V) convertView.getTag();
        }
        // Set before bindView so subclasses can read holder.position during bind and in the click
        // handlers they attach there.
        holder.position = position;
        bindView(items.get(position), holder);
        return convertView;
    }

    public void setItems(List<T> items) {
        this.items = items;
        // Swaps the reference and redraws; the new list is the one later edited through
        // getItems().
        notifyDataSetChanged();
    }

    protected int getResId(String name) {
        return MResource.getId(context, name);
    }

    protected int getDrawableResId(String name){
        return MResource.getDrawableId(context, name);
    }

    public static class ItemHolder {
        /**
         * Index of the row most recently bound to this holder, refreshed on every getView call.
         */
        protected int position;
    }
}
