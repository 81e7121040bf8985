/*
 * Shows a pull-to-refresh list backed by PointlogAdapter, filled in init with six
 * default-constructed Basebean items. Pulling down or up only resets the list's indicators and
 * sets its refresh-time label; no items are added or changed.
 */
package com.velnerio.projectframework.ui.activity;

import android.os.Bundle;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.adpater.PointlogAdapter;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.Basebean;
import com.velnerio.projectframework.ui.view.XListView;

import java.util.ArrayList;

public class PointlogActivity extends BaseActivity implements XListView.IXListViewListener{

    private XListView lstview = null;
    private ArrayList<Basebean> listDate = null;
    private PointlogAdapter adapter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pointlog);
        init();
    }
    private void init(){
        lstview = (XListView) findViewById(R.id.pointlog_lv);
        lstview.setPullLoadEnable(true);
        lstview.setPullRefreshEnable(true);
        lstview.setXListViewListener(this);
        listDate = new ArrayList<>();
        // The item count is fixed at six when the screen is created, and the adapter gets this
        // same list instance.
        for (int i=0;i<6;i++){
            Basebean bean = new Basebean();
            listDate.add(bean);
        }
        adapter = new PointlogAdapter(this,listDate);
        lstview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }
    /**
     * Both stop calls run whichever gesture fired, so neither indicator is left spinning.
     */
    private void onLoad() {

        lstview.stopRefresh();
        lstview.stopLoadMore();
        lstview.setRefreshTime("刚刚");
    }
}
