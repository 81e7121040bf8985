/*
 * Keeps its own copy of the tiers and one selected index, which is -1 when none is selected.
 * replaceAll swaps the list and clears the selection. A click records the row's current adapter
 * position, rebinds every row so only that row shows as selected, and posts the tier's money for
 * any subscriber to String events.
 */
package com.velnerio.projectframework.ui.adpater;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.engin.bean.ItemModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Recharge tiers. Each item's data holds "money" (the amount to pay) and "real". Picking a tier
 * highlights it and posts its money String on the default EventBus.
 */
public class DemoAdapter extends RecyclerView.Adapter<DemoAdapter.ViewHolder> {

    private List<ItemModel> dataList = new ArrayList<>();
    private int selectedPosition = -1;

    public void replaceAll(List<ItemModel> list) {
        dataList.clear();
        // Copies the items, so later changes to the caller's list do not reach the adapter.
        dataList.addAll(list);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_tier, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ItemModel model = dataList.get(position);
        // "元" is added only for display; the value posted on click is the bare money string.
        holder.moneyTv.setText(model.data.get("money") + "元");
        holder.realTv.setText(model.data.get("real"));
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is used instead of the bound position, so a click made after
                // items have shifted still marks the right row.
                selectedPosition = holder.getAdapterPosition();
                // A full refresh removes the old highlight as well as setting the new one.
                notifyDataSetChanged();
                EventBus.getDefault().post(model.data.get("money"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView moneyTv;
        TextView realTv;

        ViewHolder(View itemView) {
            super(itemView);
            moneyTv = (TextView) itemView.findViewById(R.id.item_recharge_tier_moneyTv);
            realTv = (TextView) itemView.findViewById(R.id.item_recharge_tier_realTv);
        }
    }
}
