/*
 * Shows BeanTransferRecord items as list rows. Each row has an avatar, loaded from a URL made of a
 * fixed base path plus the record's avatar value. It also shows the name, the money with its
 * amount type in brackets, the phone number and the time. Rows are recycled through a ViewHolder
 * kept in the view's tag, so view lookups run only when a row is first inflated.
 */
package com.velnerio.projectframework.ui.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ImageViewLoadAndSetSizeAndCircle;
import com.velnerio.projectframework.engin.bean.BeanTransferRecord;

import java.util.List;

public class TransferRecordAdapter extends BaseAdapter {
    private Context context;
    private List<BeanTransferRecord> transferRecords;

    public TransferRecordAdapter(Context context, List<BeanTransferRecord> transferRecords) {
        this.context = context;
        this.transferRecords = transferRecords;
    }

    @Override
    public int getCount() {
        return transferRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return transferRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id follows the slot in the list rather than the record in
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_transfer_record, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tvPhoneNum = (TextView) convertView.findViewById(R.id.tv_phone_num);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BeanTransferRecord transferRecord = transferRecords.get(position);
        // A new loader is created on every bind, including binds of recycled rows. The avatar
        // value is appended to the base path as it is, and the three numbers are passed to
        // setImage unchanged.
        new ImageViewLoadAndSetSizeAndCircle(context).setImage(holder.imageView, "https://images.example/statics/" + transferRecord.getAvatar(), 60,
                60, 35);


        holder.tvName.setText(transferRecord.getName());
        // For example, money "100" with amount type "A" shows as "100[A]". A null field shows as
        // the text "null".
        holder.tvMoney.setText(transferRecord.getMoney() + "[" + transferRecord.getAmountType() + "]");
        holder.tvPhoneNum.setText(transferRecord.getPhoneNum());
        holder.tvTime.setText(transferRecord.getTime());

        return convertView;
    }

    /**
     * This is an inner class, not static, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        ImageView imageView;
        TextView tvName;
        TextView tvMoney;
        TextView tvPhoneNum;
        TextView tvTime;
    }
}
