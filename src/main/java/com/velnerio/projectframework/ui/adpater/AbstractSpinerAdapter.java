/*
 * Backs a spinner-style dropdown with a generic list and draws each entry as one text row labelled
 * by the item's toString. The isLarge flag picks the row layout. Either constructor or
 * setDropdownSize can set it, but it only affects rows inflated after the change, because recycled
 * rows keep their old layout. refreshData swaps in a new list and clamps the remembered selection
 * into its range.
 */
package com.velnerio.projectframework.ui.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnerio.projectframework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的下拉列表数据适配器
 */
public class AbstractSpinerAdapter<T> extends BaseAdapter {

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 列表数据
     */
    private List<T> mObjects = new ArrayList<T>();
    /**
     * 填充者
     */
    private LayoutInflater mInflater;
    /**
     * 默认选择第一项
     */
    private int mSelectItem = 0;
    /**
     * When true, newly inflated rows use the large dropdown layout instead of the normal one.
     */
    private boolean isLarge;

    public AbstractSpinerAdapter(Context context) {
        init(context);
    }

    @SuppressWarnings("unused")
    public AbstractSpinerAdapter(Context context, boolean isLarge) {
        init(context);
        this.isLarge = isLarge;
    }

    @SuppressWarnings("unused")
    public void setDropdownSize(boolean isLarge) {
        this.isLarge = isLarge;
    }

    /**
     * 刷新数据
     *
     * @param objects     刷新数据
     * @param selectIndex 当前的选项
     */
    @SuppressWarnings("unused")
    public void refreshData(List<T> objects, int selectIndex) {
        // The caller's list is kept by reference, so later changes to it show up in getCount and
        // getView.
        mObjects = objects;
        selectIndex = selectIndex < 0 ? 0 : selectIndex;
        // Clamps the index into the list: with 3 items, 5 becomes 2 and -4 becomes 0.
        mSelectItem = selectIndex >= mObjects.size() ? mObjects.size() - 1 : selectIndex;
    }

    // 初始化
    private void init(Context context) {
        mContext = context;
        // The inflater comes from the context's system service, so init must run before any
        // getView call; both constructors call it first.
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the label string rather than the element, so callers of getItem receive a
        // String.
        return mObjects.get(position).toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing null as parent means the root layout params from the XML are not applied to
            // the row.
            convertView = mInflater.inflate(!isLarge ? R.layout.item_simple_spinner_dropdown : R.layout.item_simple_spinner_dropdown_large, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.tv_spinner);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTextView.setText(getItem(position).toString());

        return convertView;
    }

    @SuppressWarnings("unused")
    public interface IOnItemSelectListener {
        /**
         * 当某个选择项被选中时，通过该事件传出被选择的项在列表中的位置
         *
         * @param position 被选择的项在列表中的位置
         */
        void onItemClick(int position);
    }

    /**
     * Holds the label view and is stored as the row's tag, so a recycled row skips findViewById.
     */
    @SuppressWarnings("ALL")
    public static class ViewHolder {
        public TextView mTextView;
    }

}
