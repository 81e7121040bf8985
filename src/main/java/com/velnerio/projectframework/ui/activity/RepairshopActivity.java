/*
 * Shows a pull-to-refresh list filled with six empty Basebean items through RecordoilAdapter,
 * without any network request. Pulling to refresh or load more only stops the list's indicators,
 * and tapping any row opens MycostMoreActivity.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.adpater.RecordoilAdapter;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.Basebean;
import com.velnerio.projectframework.ui.view.XListView;

import java.util.ArrayList;

public class RepairshopActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView lstview;
	private RecordoilAdapter adapter = null;
	private ArrayList<Basebean> listDate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairshop);
		init();
	}

	/**
	 * The data are placeholder beans built in memory, so the rows show whatever RecordoilAdapter
	 * renders for an empty bean.
	 */
	private void init() {
		lstview = (XListView) findViewById(R.id.repairshop_lv);
		lstview.setPullLoadEnable(true);
		lstview.setPullRefreshEnable(true);
		lstview.setOnItemClickListener(this);
		lstview.setXListViewListener(this);
		listDate = new ArrayList<Basebean>();
		// 测试数据-TODO
		for (int i = 0; i < 6; i++) {
			Basebean bean = new Basebean();
			listDate.add(bean);
		}
		adapter = new RecordoilAdapter(RepairshopActivity.this, listDate);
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
	 * Ends both gestures at once and sets the refresh label to a fixed text; no data is reloaded.
	 */
	private void onLoad() {
		lstview.stopRefresh();
		lstview.stopLoadMore();
		lstview.setRefreshTime("刚刚");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is ignored, so every row opens the same screen.
		startActivity(new Intent(RepairshopActivity.this,
				MycostMoreActivity.class));
	}
}
