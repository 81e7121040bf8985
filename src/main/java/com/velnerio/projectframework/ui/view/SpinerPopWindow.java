package com.velnerio.projectframework.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.adpater.AbstractSpinerAdapter;

import java.util.List;

/**
 * Dropdown list shown under an anchor. A row click closes it and reports the row's position to
 * the item listener.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private AbstractSpinerAdapter<String> mAdapter;
    private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

    public SpinerPopWindow(Context context) {
        this(context, false);
    }

    /**
     * followInput true is for a dropdown under a text field that the user keeps typing in: the
     * popup then takes no focus, so the field keeps the keyboard.
     */
    public SpinerPopWindow(Context context, boolean followInput) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_spiner, null);
        mListView = (ListView) view.findViewById(R.id.popwindow_spiner_lv);
        mListView.setOnItemClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(!followInput);
        if (followInput) {
            setInputMethodMode(INPUT_METHOD_NEEDED);
        }
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    public void setAdatper(AbstractSpinerAdapter<String> adapter) {
        mAdapter = adapter;
        mListView.setAdapter(mAdapter);
    }

    public void refreshData(List<String> list, int selIndex) {
        mAdapter.refreshData(list, selIndex);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(pos);
        }
    }
}
