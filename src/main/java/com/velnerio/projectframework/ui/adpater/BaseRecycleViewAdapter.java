/*
 * Generic RecyclerView adapter that keeps its own list of items, inflates one fixed layout for
 * every row and leaves binding to subclasses through bindView. Each mutation method changes the
 * list and then sends the matching fine-grained notification, so the RecyclerView redraws only the
 * affected rows. Updates that carry a payload reach the payload overload of onBindViewHolder,
 * which routes each payload to refreshItem instead of doing a full bind. MyViewHolder wraps the
 * row view with helpers for text, images and clicks; it is an inner class so it can use the
 * adapter's context for Glide.
 */
package com.velnerio.projectframework.ui.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleViewAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewAdapter<T>.MyViewHolder> {
    private int resId;
    private Context mContext;
    private List<T> list;

    protected BaseRecycleViewAdapter(Context context, List<T> list, int layoutId) {
        this.resId = layoutId;
        this.mContext = context;
        // Copies the given elements into a new list, so later changes to the caller's list do not
        // reach the adapter.
        this.list = new ArrayList<>();
        this.list.addAll(list);
    }

    public BaseRecycleViewAdapter(Context context, int layoutId) {
        this.resId = layoutId;
        this.mContext = context;
        this.list = new ArrayList<>();
    }

    public void addAllData(List<T> list) {
        // The old size is read before adding because it is the index of the first new row: with 3
        // rows and 2 added, rows 3 and 4 are reported as inserted. No notification is sent when
        // addAll reports no change, as with an empty list.
        int size = this.list.size();
        if (this.list.addAll(list)) {
            notifyItemRangeInserted(size, list.size());
        }
    }

    public void updateItem(int position, T item) {
        list.set(position, item);
        // The new item doubles as the payload, so the payload overload of onBindViewHolder passes
        // it to refreshItem rather than calling bindView.
        notifyItemChanged(position, item);
    }

    public void updateItemView(int position, Object payload) {
        // Only notifies and leaves the list untouched; the payload is delivered to refreshItem for
        // that row.
        notifyItemChanged(position, payload);
    }

    public void addData(T item) {
        list.add(item);
        // The new item sits at the last index, so that index is reported as inserted.
        notifyItemInserted(list.size() - 1);
        notifyItemRangeChanged(list.indexOf(item), 1);
    }

    public void insertData(T item, int position) {
        list.add(position, item);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, 1);
    }

    public void removeAll() {
        list.clear();
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // The index is looked up before removal because the item can no longer be found once it is
        // gone.
        int position = list.indexOf(item);
        list.remove(item);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, 1);
    }

    public T getItemData(int position) {
        return list.get(position);
    }

    public List<T> getAllData() {
        // Returns the live internal list; changing it directly sends no notifications, so the
        // caller must notify afterwards.
        return list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(resId, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView passes an empty payload list for a full rebind, for example after
        // notifyDataSetChanged or an update sent without a payload.
        if (payloads.isEmpty()) {
            bindView(holder, position);
        } else {
            for (int i = 0; i < payloads.size(); i++) {
                // Each queued payload is applied in turn, because several updates to one row can
                // be merged into a single bind.
                refreshItem(holder, position, payloads.get(i));
                Log.e("payload", "i=" + i + "," + payloads.get(i).toString());
            }
        }

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        bindView(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public abstract void bindView(MyViewHolder holder, int position);

    /**
     * The default does nothing, so a payload update leaves the row unchanged unless a subclass
     * overrides this.
     */
    public void refreshItem(MyViewHolder holder, int position, Object payload) {

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public View getItemView() {
            return itemView;
        }

        public View getViewById(int id) {
            return itemView.findViewById(id);
        }

        public void setText(int id, String text) {
            TextView textView = (TextView) (itemView.findViewById(id));
            // A null string is shown as empty text.
            if (text == null) {
                text = "";
            }
            // The text is parsed as HTML; API 24 and up use the flagged fromHtml, and older
            // versions use the one-argument form.
            textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) :
                    Html.fromHtml(text));
        }

        public void setImg(int id, Bitmap bitmap) {

            ImageView imageView = (ImageView) (itemView.findViewById(id));
            imageView.setImageBitmap(bitmap);
        }

        public void setNetWorkImg(int id, String url) {
            ImageView imageView = (ImageView) (itemView.findViewById(id));
            // Glide loading is tied to the adapter's context; dontAnimate skips the fade-in when
            // the image arrives.
            Glide.with(mContext).load(url).dontAnimate().into(imageView);
        }

        public void setNetWorkImg(int id, int defaulturl, String url) {
            ImageView imageView = (ImageView) (itemView.findViewById(id));
            // The same drawable resource is shown while the image loads and again if the load
            // fails.
            Glide.with(mContext).load(url).placeholder(defaulturl).error(defaulturl).dontAnimate().into(imageView);
        }


        public void setOnClickListener(int id, final MyOnClickListener listener) {
            itemView.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }

        public void setOnLongClickListener(int id, final MyOnLongClickListener listener) {
            itemView.findViewById(id).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onLongClick(v);
                        // The event is consumed whenever a listener exists, whatever the listener
                        // itself returns; with no listener the event passes on.
                        return true;
                    } else {
                        return false;
                    }

                }
            });
        }
    }

    public interface MyOnClickListener {
        void onClick(View v);
    }

    public interface MyOnLongClickListener {
        boolean onLongClick(View v);
    }
}
