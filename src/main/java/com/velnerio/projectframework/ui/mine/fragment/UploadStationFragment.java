/*
 * Collects a fuel station report and submits it to the server. initViews prepares the station type
 * dropdown and a debounced upload button that validates the form. Picking an address or a picture
 * starts another activity, and onActivityResult fills latLng, the address text or filePath from
 * the result. A picked picture is uploaded right away, and only the server path it returns is sent
 * with the report. The submit callbacks show success and finish the activity, or close the
 * progress dialog on error.
 */
package com.velnerio.projectframework.ui.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ClickUtils;
import com.velnerio.projectframework.androidutil.ToastUtils;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.base.fragment.BaseFragment;
import com.velnerio.projectframework.entity.UploadItemEntity;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.adpater.AbstractSpinerAdapter;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.home.activity.ChooseAddressActivity;
import com.velnerio.projectframework.ui.mine.contract.UploadStationContract;
import com.velnerio.projectframework.ui.mine.presenter.UploadStationPresenter;
import com.velnerio.projectframework.ui.view.SpinerPopWindow;

import java.util.Arrays;
import java.util.List;

/**
 * 站点上报
 */

public class UploadStationFragment extends BaseFragment implements UploadStationContract.ViewPart {


    @BindView(R.id.fragment_upload_station_stationNameEt)
    EditText stationNameEt;
    @BindView(R.id.fragment_upload_station_addressEt)
    EditText addressEt;
    @BindView(R.id.fragment_upload_station_callEt)
    EditText callEt;
    @BindView(R.id.fragment_upload_station_phoneEt)
    EditText phoneEt;
    @BindView(R.id.fragment_upload_station_contentEt)
    EditText contentEt;
    @BindView(R.id.fragment_upload_station_stationContactsEt)
    EditText stationContactsEt;
    @BindView(R.id.tv_spinner)
    TextView spinnerTv;
    @BindView(R.id.fragment_upload_station_picIv)
    ImageView picIv;
    @BindView(R.id.fragment_upload_station_uploadTv)
    TextView uploadTv;

    /**
     * Set by the host activity through setPresenter, or created in onViewCreated when still null.
     */
    private UploadStationContract.Presenter presenter;

    //spinner选择popupwindow
    private SpinerPopWindow spinerPopWindow;
    private AbstractSpinerAdapter<String> spinerAdapter;
    /**
     * Backs the dropdown; the index picked in it is the same index used to read the label shown in
     * spinnerTv.
     */
    private List<String> list;
    /**
     * Only set by a returned address pick, so it is null until the address activity returns
     * RESULT_OK.
     */
    private LatLng latLng;
    /**
     * Stays null until a dropdown item is picked, which makes the type check in the upload handler
     * fail.
     */
    private String stationType;//2是加油站，1是加气站
    private String address;
    //上传返回的文件路径
    private  String filePath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_upload_station,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        if(presenter==null){
            presenter=new UploadStationPresenter(this);
        }
        presenter.start();
    }

    @Override
    public BaseActivity getMyContext() {
        return mActivity;
    }

    @Override
    public void initViews() {
        //spinner pop
        initSpinnerPopwindow();
        // Asking the parent not to intercept lets the multi-line content field scroll its own text
        // inside a scrolling parent; returning false still lets the EditText handle the touch
        // itself.
        contentEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        //上传
        ClickUtils.singleClick(uploadTv, new ClickUtils.OnSingleClickListener() {
            @Override
            public void click(View v) {
                // These locals shadow the fields of the same name, so the report sends the text
                // currently in addressEt rather than the address field set by the picker.
                String stationName = stationNameEt.getText().toString().trim();
                String address = addressEt.getText().toString().trim();
                String stationContacts = stationContactsEt.getText().toString().trim();
                String call = callEt.getText().toString().trim();
                String phone = phoneEt.getText().toString().trim();
                String content = contentEt.getText().toString().trim();

                // Checks run in order, and the first failure shows one toast and stops: station
                // name, station type and address are required.
                if (TextUtils.isEmpty(stationName)) {
                    ToastUtils.showShort(mActivity, "请输入站点名称");
                    return;
                }
                if (TextUtils.isEmpty(stationType)) {
                    ToastUtils.showShort(mActivity, "请选择站点类型 ");
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showShort(mActivity, "请选择站点地址");
                    return;
                }
                // The landline and mobile numbers are optional, but each is checked with its
                // ToolUtils pattern when non-empty.
                if (!TextUtils.isEmpty(call)) {
                    if (!ToolUtils.isTelfix(call)) {
                        ToastUtils.showShort(mActivity, "请输入正确的联系电话");
                        return;
                    }
                }
                if (!TextUtils.isEmpty(phone)) {
                    if (!ToolUtils.isMobileNO(phone)) {
                        ToastUtils.showShort(mActivity, "请输入正确的手机号码");
                        return;
                    }
                }
                // The dialog is closed in both onErrorStep and onCompleteStep, so it does not stay
                // open after a failed request.
                MyProgressDialog.showDialog(mActivity);
                AppModel.getInstance().uploadStation(stationName, stationContacts, stationType, latLng, address, call, phone, filePath, content, new BaseApi.CallBackV2<Object>(mActivity) {
                    @Override
                    public void onNextStep(Object result) {
                        ToastUtils.showShort(mActivity,"上报站点成功");
                        mActivity.finish();
                    }

                    @Override
                    public void onErrorStep(Throwable e) {
                        ToastUtils.showShort(mActivity,"网络异常");
                        MyProgressDialog.closeDialog();
                    }

                    @Override
                    public void onCompleteStep() {
                        MyProgressDialog.closeDialog();
                    }
                });
            }
        });

    }

    /**
     * Fills the dropdown with two labels and maps each pick to the type code the server expects:
     * position 0, the fuel station, becomes "2", and position 1, the gas station, becomes "1".
     */
    private void initSpinnerPopwindow() {
        spinerPopWindow = new SpinerPopWindow(mActivity);
        spinerAdapter = new AbstractSpinerAdapter<>(mActivity,true);
        spinerPopWindow.setAdatper(spinerAdapter);
        list = Arrays.asList("加油站","加气站");
        spinerPopWindow.refreshData(list, 0);
        //监听spinner选择
        spinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                spinnerTv.setText(list.get(pos));
                // Positions other than 0 and 1 leave stationType unchanged.
                switch (pos){
                    case 0:
                        stationType="2";
                        break;
                    case 1:
                        stationType="1";
                        break;
                }
            }
        });
    }
    /**
     * Makes the popup as wide as the view it drops down from, which is the clicked spinnerTv.
     */
    private void showSpinnerPopwindow(View view) {
        spinerPopWindow.setWidth(view.getWidth());
        spinerPopWindow.showAsDropDown(view);
    }
    @Override
    public void setPresenter(UploadStationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @OnClick({R.id.tv_spinner,R.id.fragment_upload_station_chooseAddressTv,R.id.fragment_upload_station_choosePicTv})
    public void onclick(View view){
        int i=view.getId();
        if(i==R.id.tv_spinner){
            showSpinnerPopwindow(view);
        }else if(i==R.id.fragment_upload_station_chooseAddressTv){
            // Request code 100 is matched in onActivityResult to read the address and LatLng
            // extras.
            startActivityForResult(new Intent(mActivity, ChooseAddressActivity.class),100);
        }else if(i==R.id.fragment_upload_station_choosePicTv){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1 is matched in onActivityResult to upload the picked image.
        startActivityForResult(intent, 1);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, and any result other than RESULT_OK, are ignored.
        switch (requestCode) {
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    final Uri uri = data.getData();
                    // Resolves the picked Uri to a file path through the DATA column; a null
                    // cursor, an empty one or one without a path ends handling with no message.
                    Cursor cursor = mActivity.getContentResolver().query(uri,
                            new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // Reads the path only when the cursor has a first row and the DATA column
                    // exists; otherwise path is null and handling stops at the next check.
                    String path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
                    // The cursor is closed before the upload starts, because only the path string
                    // is needed after this.
                    cursor.close();
                    if (path == null) {
                        return;
                    }
                    //上传图片
                    AppModel.getInstance().uploadFile(path, new BaseApi.CallBack<List<UploadItemEntity>>(mActivity) {
                        @Override
                        public void onNextStep(final List<UploadItemEntity> uploadItemEntityList) {
                            picIv.setVisibility(View.VISIBLE);
                            // Only the first entry of the returned list is used for the report.
                            filePath=uploadItemEntityList.get(0).getFilePath();
                            // The preview loads the local Uri instead of the server path, and only
                            // after the upload succeeds, so a failed upload leaves picIv
                            // unchanged.
                            Glide.with(mActivity).load(uri).into(picIv);
                        }

                        @Override
                        public void onErrorStep(Throwable e) {
                            ToastUtils.showShort(mActivity,"图片上传失败");
                        }

                        @Override
                        public void onCompleteStep() {

                        }
                    });
                }
                break;
            }
            case 100:
                //选择地址返回
                if (resultCode == Activity.RESULT_OK) {
                    // The address field and addressEt are filled from the same extra, and the text
                    // in addressEt is what the upload handler later reads.
                    address = data.getStringExtra("address");
                    latLng = data.getParcelableExtra("latlng");
                    addressEt.setText(address);
                    Log.e("uploadStation","address:"+address+","+latLng.toString());
                }
                break;
        }
    }

}
