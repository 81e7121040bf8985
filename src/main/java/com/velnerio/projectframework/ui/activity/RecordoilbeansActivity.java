/*
 * Shows a pull-to-refresh list of records and requests the record list from the server when the
 * screen opens. init must run before getinfo because it creates the handler that Business.start
 * posts the reply to as message 200. On status "0" the reply's data array is read but not placed
 * in the list; any other status shows the server message. The list itself is filled with six empty
 * Basebean items, and pulling to refresh or load more only resets the list's indicators. Tapping
 * any row opens RecordoilbeansMoreActivity.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.adpater.RecordoilAdapter;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.Basebean;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.view.XListView;
import com.velnerio.projectframework.utils.Business;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordoilbeansActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private Handler handler;
	private XListView lstview;
	private RecordoilAdapter adapter = null;
	private ArrayList<Basebean> listDate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recordoilbeans);
		init();
		getinfo();
	}

	/**
	 * Sends an empty parameter map, so the request carries no filters or paging; the progress
	 * dialog opened here is closed by the handler's case 200.
	 */
	private void getinfo() {
		MyProgressDialog.showDialog(this);
		HashMap<String, String> param = new HashMap<String, String>();
		Business.start(RecordoilbeansActivity.this,
				"https://app.example/api/get_pea_list.do", param, handler, 200);
	}

	private void init() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 200:
					// The dialog is closed before parsing, so it goes away even when the JSON is
					// invalid.
					MyProgressDialog.closeDialog();
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						String status = obj.optString("status");
						if ("0".equals(status)) {
							obj.optJSONArray("data");
						} else {
							// A non-"0" status shows the server's message; a parse failure is only
							// printed to the log.
							ShowToast(obj.optString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		lstview = (XListView) findViewById(R.id.recordoil_lv);
		// Both gestures are enabled, and each one ends in onLoad, which fetches nothing.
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
		adapter = new RecordoilAdapter(RecordoilbeansActivity.this, listDate);
		lstview.setAdapter(adapter);
		// The adapter is created with the list already filled, so the six placeholder rows appear
		// at once.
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
	 * Shared end of both pull gestures: stops the refresh and load-more animations and sets the
	 * refresh-time label to a fixed text rather than a timestamp.
	 */
	private void onLoad() {
		lstview.stopRefresh();
		lstview.stopLoadMore();
		lstview.setRefreshTime("刚刚");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position and id are not passed on, so every row opens the same detail screen.
		Intent intent = new Intent(RecordoilbeansActivity.this,
				RecordoilbeansMoreActivity.class);
		startActivity(intent);
	}
}
