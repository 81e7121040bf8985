/*
 * Shows a full-screen popup with up to three title-and-list sections, and the type passed at
 * construction decides how many are visible. The constructor inflates the layout and finds the
 * three titles and three RecyclerViews, then sets visibility, touch handling and window settings
 * in one pass. Callers then give the lists layout managers through setDirectionAndColumn, text
 * through setPopwindowTitle and adapters through setVariablePopwindowAdapter before showing the
 * window. A registered OnSelectListener hears cancel when a touch is released above the content
 * section, and dismiss after the window closes.
 */
package com.velnerio.projectframework.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.adpater.BaseRecycleViewAdapter;

public class VariablePopwindow <T> extends PopupWindow implements View.OnClickListener{

    private Context context;
    private View view;
    private TextView titleTv;
    private RecyclerView recyclerView;
    private TextView titleTv1;
    private RecyclerView recyclerView1;
    private TextView titleTv2;
    private RecyclerView recyclerView2;
    /**
     * Number of sections shown from the top: 1, 2 or 3 show that many title/list pairs, and any
     * other value leaves every view at the visibility the layout gives it.
     */
    private int fuelTypeNum;

    private OnSelectListener listener;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the popup.
     */
    private Handler handler=new Handler();

    public enum Direction{
        HORIZONTAL,VERTICAL
    }

    /**
     * Callbacks for the popup's owner; neither call closes the window by itself, so the owner
     * decides whether cancel leads to dismiss.
     */
    public interface OnSelectListener{
        void dismiss();
        void cancel();
    }

    public VariablePopwindow(Context context,int type){
        this.context=context;
        this.fuelTypeNum=type;
        this.view= LayoutInflater.from(context).inflate(R.layout.popwindow_variable,null);
        titleTv= (TextView) view.findViewById(R.id.popwindow_variable_titleTv);
        titleTv1= (TextView) view.findViewById(R.id.popwindow_variable_titleTv1);
        titleTv2= (TextView) view.findViewById(R.id.popwindow_variable_titleTv2);
        recyclerView= (RecyclerView) view.findViewById(R.id.recylerview);
        recyclerView1= (RecyclerView) view.findViewById(R.id.recylerview1);
        recyclerView2= (RecyclerView) view.findViewById(R.id.recylerview2);
        initPopwindow();
    }

    private void initPopwindow(){
        switch (fuelTypeNum){
            case 1:
                titleTv.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the space of hidden sections reserved in the
                // layout.
                titleTv1.setVisibility(View.INVISIBLE);
                titleTv2.setVisibility(View.INVISIBLE);

                recyclerView.setVisibility(View.VISIBLE);
                recyclerView1.setVisibility(View.INVISIBLE);
                recyclerView2.setVisibility(View.INVISIBLE);
                break;
            case 2:
                titleTv.setVisibility(View.VISIBLE);
                titleTv1.setVisibility(View.VISIBLE);
                titleTv2.setVisibility(View.INVISIBLE);

                recyclerView.setVisibility(View.VISIBLE);
                recyclerView1.setVisibility(View.VISIBLE);
                recyclerView2.setVisibility(View.INVISIBLE);
                break;
            case 3:
                titleTv.setVisibility(View.VISIBLE);
                titleTv1.setVisibility(View.VISIBLE);
                titleTv2.setVisibility(View.VISIBLE);

                recyclerView.setVisibility(View.VISIBLE);
                recyclerView1.setVisibility(View.VISIBLE);
                recyclerView2.setVisibility(View.VISIBLE);
                break;
        }
        //setOutsideTouchable 方法设置外面是否可以点击取消PopWindow
        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Read on every touch: the content section's top relative to its parent is
                // compared with the release point's y relative to this root view, so a release at
                // y 120 with the section top at 300 counts as above it and triggers cancel.
                final int height = view.findViewById(R.id.popwindow_variable_Ll).getTop();
                int y=(int) event.getY();
                Log.e("commonPop", "y:" + y + "height:" + height);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        if(listener!=null)
                            listener.cancel();
                    }
                }
                // Consuming ACTION_DOWN as well is what makes the later ACTION_UP reach this
                // listener.
                return true;
            }
        });
        setContentView(view);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        //设置动画
        setAnimationStyle(R.style.pop_add_ainm);
    }

    /**
     * 设置方向和列数（列数大于等于1）
     * @param direction
     * @param rowAndColumn
     */
    public void setDirectionAndColumn(Direction direction,int rowAndColumn){
        // In each direction a count of 1 gives a LinearLayoutManager and anything above 1 gives a
        // GridLayoutManager with that many spans. VERTICAL with 3 lays items in three columns, and
        // HORIZONTAL with 3 lays them in three rows. A count of 0 or below leaves the existing
        // managers untouched. All three lists are set even when hidden, and a RecyclerView without
        // a layout manager lays out no items, so call this before showing.
        switch (direction){
            case VERTICAL:
                if(rowAndColumn==1){
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    recyclerView1.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    recyclerView2.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

                }else if(rowAndColumn>1){
                    recyclerView.setLayoutManager(new GridLayoutManager(context, rowAndColumn, GridLayoutManager.VERTICAL, false));
                    recyclerView1.setLayoutManager(
                            new GridLayoutManager(context, rowAndColumn, GridLayoutManager.VERTICAL, false));
                    recyclerView2.setLayoutManager(
                            new GridLayoutManager(context, rowAndColumn, GridLayoutManager.VERTICAL, false));

                }
                break;
            case HORIZONTAL:
                if(rowAndColumn==1){
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    recyclerView1.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    recyclerView2.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                }else if(rowAndColumn>1){
                    recyclerView.setLayoutManager(new GridLayoutManager(context, rowAndColumn, GridLayoutManager.HORIZONTAL, false));
                    recyclerView1.setLayoutManager(
                            new GridLayoutManager(context, rowAndColumn, GridLayoutManager.HORIZONTAL, false));
                    recyclerView2.setLayoutManager(
                            new GridLayoutManager(context, rowAndColumn, GridLayoutManager.HORIZONTAL, false));

                }
                break;
        }
    }

    /**
     * Sets all three titles whether or not their sections are visible.
     */
    public void setPopwindowTitle(String popwindowTitle,String popwindowTitle1,String popwindowTitle2){
        if(titleTv!=null){
            titleTv.setText(popwindowTitle);
        }
        if(titleTv1!=null){
            titleTv1.setText(popwindowTitle1);
        }
        if(titleTv2!=null){
            titleTv2.setText(popwindowTitle2);
        }
    }

    /**
     * The method's own type parameter hides the class's T, so the three adapters need to share an
     * item type only with each other.
     */
    public <T> void setVariablePopwindowAdapter(BaseRecycleViewAdapter<T>  adapter, BaseRecycleViewAdapter<T>  adapter1,
                                                BaseRecycleViewAdapter<T>  adapter2){
        if(recyclerView!=null){
            recyclerView.setAdapter(adapter);
        }
        if(recyclerView1!=null){
            recyclerView1.setAdapter(adapter1);
        }
        if(recyclerView2!=null){
            recyclerView2.setAdapter(adapter2);
        }
    }

    public void setOnSelectListener(OnSelectListener l){
        this.listener=l;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.popwindow_common_cancelTv) {//取消
            if(listener!=null){
                listener.cancel();
            }
        }
    }

    @Override
    public void dismiss() {
        // Closes the window first, then posts the listener's dismiss to the handler, so the
        // callback runs after this call has returned rather than inside it.
        super.dismiss();
        if(listener!=null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.dismiss();
                }
            });
        }
    }

}
