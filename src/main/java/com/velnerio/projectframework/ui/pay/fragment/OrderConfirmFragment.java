/*
 * Builds an order confirmation screen for one station. It loads the station's order parameters,
 * lets the user pick fuel, car number and gun number from bottom pop windows, and asks the server
 * for the real pay amount whenever the entered amount or the fuel changes. On commit it checks the
 * form, then compares the real pay with oil plus balance. If the sum is short, it opens
 * OrderActivity with recharge extras; otherwise it pays from the account through yuepay or
 * yuepayother. State flows through fields: loadDatas sets stationId, stationBean, stationType,
 * discountType and fuelType, which the text watcher, the pop windows and the pay calls read later,
 * and ispay blocks a second account payment.
 */
package com.velnerio.projectframework.ui.pay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ToastUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.base.fragment.BaseFragment;
import com.velnerio.projectframework.entity.OrderConfirmInfoEntity;
import com.velnerio.projectframework.entity.PayMoneyEntity;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.activity.OrderActivity;
import com.velnerio.projectframework.ui.adpater.BaseRecycleViewAdapter;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.pay.contract.OrderConfirmContract;
import com.velnerio.projectframework.ui.pay.presenter.OrderConfirmPresenter;
import com.velnerio.projectframework.ui.view.CommonPopwindow;

import java.math.BigDecimal;
import java.util.List;

/**
 * Acts as the view side of OrderConfirmContract; the network calls made here go straight to
 * AppModel with a BaseApi.CallBack bound to mActivity.
 */
public class OrderConfirmFragment extends BaseFragment implements OrderConfirmContract.ViewPart{
    /**
     * ButterKnife fills these view fields in onViewCreated, so none of them may be touched before
     * that bind call.
     */
    @BindView(R.id.fragment_order_confirm_iconIv)
    ImageView iconIv;
    @BindView(R.id.fragment_order_confirm_gunChoiceTv)
    TextView gunChoiceTv;
    @BindView(R.id.fragment_order_confirm_fuelTypeTv)
    TextView fuelTypeTv;
    @BindView(R.id.fragment_order_confirm_couponTv)
    TextView couponTv;
    @BindView(R.id.fragment_order_confirm_amountTv)
    TextView amountTv;
    @BindView(R.id.fragment_order_confirm_amountEt)
    EditText amountEt;
    @BindView(R.id.fragment_order_confirm_carNumTv)
    TextView carNumTv;
    @BindView(R.id.fragment_order_confirm_realPayTv)
    TextView realPayTv;
    @BindView(R.id.fragment_order_confirm_stationNameTv)
    TextView stationNameTv;
    @BindView(R.id.fragment_order_confirm_commitTv)
    TextView commitTv;
    @BindView(R.id.fragment_order_confirm_balanceTv)
    TextView balanceTv;
    @BindView(R.id.fragment_order_confirm_oilTv)
    TextView oilTv;
    @BindView(R.id.fragment_order_confirm_stationDiscountTv)
    TextView stationDiscountTv;
    @BindView(R.id.fragment_order_confirm_originalPriceTv)
    TextView originalPriceTv;
    @BindView(R.id.fragment_order_confirm_discountPriceTv)
    TextView discountPriceTv;
    /**
     * These three rows are made visible for station types 1 and 2 and invisible for type 3 on each
     * successful load.
     */
    @BindView(R.id.fragment_order_confirm_hide1)
    LinearLayout hide1;
    @BindView(R.id.fragment_order_confirm_hide2)
    LinearLayout hide2;
    @BindView(R.id.fragment_order_confirm_hide3)
    LinearLayout hide3;
    @BindView(R.id.fragment_order_confirm_gunTitleTv)
    TextView gunTitleTv;
    /**
     * Set either through setPresenter or lazily in onViewCreated; a presenter supplied earlier is
     * kept rather than replaced.
     */
    private OrderConfirmContract.Presenter presenter;
    /**
     * Each window is built once in its init method and reused; its show method does nothing while
     * the window is still null, for example before loadDatas has succeeded.
     */
    private CommonPopwindow gunChoicePopwindow,fuelTypePopwindow,couponPopwindow,carNoPopwindow;
    /**
     * Set on a successful load; the commit and pay paths read its company id and discount type, so
     * they rely on that load having succeeded.
     */
    private OrderConfirmInfoEntity.StationBean stationBean;
    /**
     * The values '1' and '0' choose recharge_type in the recharge path; any other value leaves
     * recharge_type unset.
     */
    private String discountType;
    /**
     * Starts as the first fuel list entry and changes when a fuel is picked; every pay-money
     * request and payByApp send the current value.
     */
    private String fuelType;
    /**
     * '1' and '2' are fuel stations with different gun wording, and '3' is the repair and parts
     * case; the value picks hints, validation messages and the pay path.
     */
    private String stationType;
    private String from,stationId;
    /**
     * Counts failed loads across retries and is never reset, so the fragment retries at most three
     * times in its lifetime.
     */
    private int count;
    private boolean ispay=false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_order_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first so every @BindView field is set before the presenter starts.
        ButterKnife.bind(this,view);
        // Keeps a presenter already given through setPresenter; otherwise creates one that
        // receives this view.
        if (presenter==null){
            presenter=new OrderConfirmPresenter(this);
        }
        // Runs on every view creation, so a recreated view is started again.
        presenter.start();
    }


    @Override
    public BaseActivity getMyContext() {
        // Hands the presenter the host activity kept by BaseFragment.
        return mActivity;
    }

    @Override
    public void initViews() {
        // Normalises the amount as it is typed, then prices it; each setText inside this watcher
        // fires the watcher again, so every fix-up gets a fresh pass over the new text.
        amountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Limits the amount to two decimals: for '12.345', indexOf('.') is 2 and 6-1-2=3
                // digits follow, so the text is cut to subSequence(0,5), which is '12.34', and the
                // cursor moves to the end.
                if(s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        amountEt.setText(s);
                        amountEt.setSelection(s.length());
                    }
                }
                // A lone '.' becomes '0.' with the cursor placed after the dot, so the amount
                // never starts with a bare point.
                if(s.toString().trim().substring(0).equals(".")){
                    s= "0"+s;
                    amountEt.setText(s);
                    amountEt.setSelection(2);
                }

                // A leading zero may only be followed by '.': '05' is cut back to '0' with the
                // cursor after it, while '0.5' is left alone.
                if(s.toString().startsWith("0")&&s.toString().trim().length()>1){
                    if(!s.toString().substring(1,2).equals(".")){
                        amountEt.setText(s.subSequence(0,1));
                        amountEt.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Zero-like texts ('', '.', '0', '0.', '0.0', '0.00') disable commit without
                // asking the server; because the text is already cut to two decimals, longer zero
                // forms such as '0.000' cannot reach this check.
                if ("".equals(s.toString().trim())||"0.".equals(s.toString().trim())||".".equals(s.toString().trim())||"0.00".equals(s.toString().trim())||"0.0".equals(s.toString().trim())||"0".equals(s.toString().trim())){
                    commitTv.setEnabled(false);
                }else {
                    // Any other text asks the server for the station discount and the real pay for
                    // the current station, fuel type and trimmed amount; commit keeps its state
                    // until the reply arrives.
                    AppModel.getInstance().getPayMoney(stationId, fuelType, s.toString().trim(), new BaseApi.CallBack<PayMoneyEntity>(mActivity) {
                        @Override
                        public void onNextStep(PayMoneyEntity payMoneyEntity) {
                            // Both numbers come from the server and are shown as sent; the
                            // fragment does no price arithmetic itself, and this is the only place
                            // in the watcher that enables commit.
                            stationDiscountTv.setText(payMoneyEntity.getStationPreferentailMoney());
                            realPayTv.setText(payMoneyEntity.getRealPayMoney());
                            commitTv.setEnabled(true);
                        }

                        @Override
                        public void onErrorStep(Throwable e) {
                            // The shown real pay belongs to the previous amount.
                            commitTv.setEnabled(false);
                        }

                        @Override
                        public void onCompleteStep() {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void loadDatas() {
        // getArguments() must be non-null and hold stationId, so the fragment has to be created
        // with such a Bundle.
        stationId = getArguments().getString("stationId");
        // The dialog is shown again on every retry, because a retry reenters loadDatas.
        MyProgressDialog.showDialog(mActivity);
        AppModel.getInstance().queryOrderParam(stationId, new BaseApi.CallBack<OrderConfirmInfoEntity>(mActivity) {
            @Override
            public void onNextStep(OrderConfirmInfoEntity orderConfirmInfoEntity) {
                // The station's image name is appended to a fixed statics base path and loaded
                // without animation.
                Glide.with(mActivity).load("https://app-server.example/statics/" + orderConfirmInfoEntity.getStation().getDescribeImg()).dontAnimate().into(iconIv);
                stationBean = orderConfirmInfoEntity.getStation();
                stationType = stationBean.getStationType();
                // All three rows are reset to visible first, so that only station type 3 hides
                // them.
                hide1.setVisibility(View.VISIBLE);
                hide2.setVisibility(View.VISIBLE);
                hide3.setVisibility(View.VISIBLE);
                if ("1".equals(stationType)) {
                    amountEt.setHint("请输入加液量（KG/L）");
                    gunChoiceTv.setHint("油枪号");
                    gunTitleTv.setText("油枪号");
                } else if ("2".equals(stationType)) {
                    amountEt.setHint("请输入加液量（KG/L）");
                    gunChoiceTv.setHint("喷枪号");
                    gunTitleTv.setText("喷枪号");
                } else if ("3".equals(stationType)) {
                    amountEt.setHint("请输入汽配汽修金额");
                    gunChoiceTv.setHint("汽配类型");
                    amountTv.setText("汽修汽配价格");
                    // INVISIBLE hides the rows but keeps their space in the layout.
                    hide1.setVisibility(View.INVISIBLE);
                    hide2.setVisibility(View.INVISIBLE);
                    hide3.setVisibility(View.INVISIBLE);
                }
                discountType = stationBean.getDiscountType();
                // The first fuel, car and gun entries become the defaults; each list must hold at
                // least one item, as get(0) on an empty list throws IndexOutOfBoundsException.
                fuelType = orderConfirmInfoEntity.getFuelList().get(0).getFuelType();
                stationNameTv.setText(orderConfirmInfoEntity.getStation().getStationName());
                // Balance and oil are shown exactly as the server sends them, because commit later
                // parses these texts with BigDecimal.
                balanceTv.setText(orderConfirmInfoEntity.getAccount().getBalance());
                oilTv.setText(orderConfirmInfoEntity.getAccount().getOil());
                fuelTypeTv.setText(orderConfirmInfoEntity.getFuelList().get(0).getFuelDetail());
                carNumTv.setText(orderConfirmInfoEntity.getCarList().get(0).getCarNo());
                gunChoiceTv.setText(orderConfirmInfoEntity.getGunNoList().get(0).getValue());
                originalPriceTv.setText(orderConfirmInfoEntity.getFuelList().get(0).getListPrice());
                discountPriceTv.setText(orderConfirmInfoEntity.getFuelList().get(0).getFuelPrice());
                // The pop windows are built after the defaults are shown; each init sets an
                // adapter over the freshly loaded list.
                initFuelTypePopwindow(orderConfirmInfoEntity.getFuelList());
                initCarNoPopwindow(orderConfirmInfoEntity.getCarList());
                initGunChoicePopwindow(orderConfirmInfoEntity.getGunNoList());
                initCouponPopwindow();
            }

            @Override
            public void onErrorStep(Throwable e) {
                // The increment happens after the comparison, so counts 0, 1 and 2 retry; one
                // first try plus three retries, and on the fourth failure count is 3 and a network
                // error toast appears instead.
                if (count++ < 3) {
                    loadDatas();
                } else {
                    ToastUtils.showShort(mActivity, "网络异常");
                }
            }

            @Override
            public void onCompleteStep() {
                // Closes the progress dialog when the call completes.
                MyProgressDialog.closeDialog();
            }
        });
    }

    private void initCouponPopwindow() {
    }

    /**
     * Shows the window at the bottom of the decor view; nothing happens before the first
     * successful load has built it.
     */
    private void showFuelTypePopwindow() {
        if (fuelTypePopwindow!=null){
            fuelTypePopwindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM,0,0);
        }
    }

    private void showGunChoicePopwindow() {
        if (gunChoicePopwindow!=null){
            gunChoicePopwindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM,0,0);
        }

    }

    private void showCarNoPopwindow() {
        if (carNoPopwindow!=null){
            carNoPopwindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM,0,0);
        }
    }

    /**
     * Creates the window and its listener only on the first call, but sets a new adapter over the
     * given list on every call; cancel closes the window, and dismiss puts the window alpha back
     * to 1.0.
     */
    private void initGunChoicePopwindow(List<OrderConfirmInfoEntity.GunNoListBean> gunNoList) {
        if (gunChoicePopwindow==null){
            gunChoicePopwindow=new CommonPopwindow(mActivity);
            gunChoicePopwindow.setPopwindowTitle("请选择枪号");
            gunChoicePopwindow.setOnSelectListener(new CommonPopwindow.OnSelectListener() {
                @Override
                public void cancel() {
                    gunChoicePopwindow.dismiss();
                }

                @Override
                public void dismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
        }
        gunChoicePopwindow.setDirectionAndColumn(CommonPopwindow.Direction.VERTICAL,3);
        gunChoicePopwindow.setCommonPopwindowAdapter(new BaseRecycleViewAdapter<OrderConfirmInfoEntity.GunNoListBean>(mActivity,gunNoList, R.layout.item_title) {
            @Override
            public void bindView(MyViewHolder holder, int position) {
                final OrderConfirmInfoEntity.GunNoListBean gunNoListBean=getItemData(position);
                // Each bound row gets a listener that captures that row's bean, so a recycled
                // holder is rebound with its new item.
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a gun only changes the text; no pay-money request follows,
                        // because the gun is not part of that request.
                        gunChoiceTv.setText(gunNoListBean.getValue());
                        gunChoicePopwindow.dismiss();
                    }
                });
                holder.setText(R.id.item_titleTv,gunNoListBean.getValue());
            }
        });
    }

    /**
     * Follows the gun window's build-once pattern for car numbers; the chosen number is read back
     * from carNumTv on commit and in both pay methods.
     */
    private void initCarNoPopwindow(List<OrderConfirmInfoEntity.CarListBean> carList) {
        if (carNoPopwindow==null){
            carNoPopwindow=new CommonPopwindow(mActivity);
            carNoPopwindow.setPopwindowTitle("请选择车牌号");
            carNoPopwindow.setOnSelectListener(new CommonPopwindow.OnSelectListener() {
                @Override
                public void cancel() {
                    carNoPopwindow.dismiss();
                }

                @Override
                public void dismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
        }
        carNoPopwindow.setDirectionAndColumn(CommonPopwindow.Direction.VERTICAL,3);
        carNoPopwindow.setCommonPopwindowAdapter(new BaseRecycleViewAdapter<OrderConfirmInfoEntity.CarListBean>(mActivity,carList,R.layout.item_title) {
            @Override
            public void bindView(MyViewHolder holder, int position) {
                final OrderConfirmInfoEntity.CarListBean carListBean=getItemData(position);
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        carNumTv.setText(carListBean.getCarNo());
                        carNoPopwindow.dismiss();
                    }
                });
                holder.setText(R.id.item_titleTv,carListBean.getCarNo());
            }
        });
    }

    /**
     * Same build-once pattern; choosing a fuel also updates fuelType and both prices, and then
     * prices the entered amount again.
     */
    private void initFuelTypePopwindow(List<OrderConfirmInfoEntity.FuelListBean> fuelList) {
        if (fuelTypePopwindow==null){
            fuelTypePopwindow=new CommonPopwindow(mActivity);
            fuelTypePopwindow.setPopwindowTitle("请选择燃料类型");
            fuelTypePopwindow.setOnSelectListener(new CommonPopwindow.OnSelectListener() {
                @Override
                public void cancel() {
                    fuelTypePopwindow.dismiss();
                }

                @Override
                public void dismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
        }
        fuelTypePopwindow.setDirectionAndColumn(CommonPopwindow.Direction.VERTICAL,3);
        fuelTypePopwindow.setCommonPopwindowAdapter(new BaseRecycleViewAdapter<OrderConfirmInfoEntity.FuelListBean>(mActivity,fuelList,R.layout.item_title) {
            @Override
            public void bindView(MyViewHolder holder, int position) {
                final OrderConfirmInfoEntity.FuelListBean fuelListBean=getItemData(position);
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fuelTypeTv.setText(fuelListBean.getFuelDetail());
                        // fuelType has to change before the request below, which sends it.
                        fuelType=fuelListBean.getFuelType();
                        originalPriceTv.setText(fuelListBean.getListPrice());
                        discountPriceTv.setText(fuelListBean.getFuelPrice());
                        fuelTypePopwindow.dismiss();
                        // Repeats the watcher's zero-like check and request, because changing the
                        // fuel alone does not fire the text watcher.
                        Editable s = amountEt.getText();
                        if ("".equals(s.toString().trim())||"0.".equals(s.toString().trim())||".".equals(s.toString().trim())||"0.00".equals(s.toString().trim())||"0.0".equals(s.toString().trim())||"0".equals(s.toString().trim())){
                            commitTv.setEnabled(false);
                        }else {
                            AppModel.getInstance().getPayMoney(stationId, fuelType, s.toString().trim(), new BaseApi.CallBack<PayMoneyEntity>(mActivity) {
                                @Override
                                public void onNextStep(PayMoneyEntity payMoneyEntity) {
                                    stationDiscountTv.setText(payMoneyEntity.getStationPreferentailMoney());
                                    realPayTv.setText(payMoneyEntity.getRealPayMoney());
                                    commitTv.setEnabled(true);
                                }

                                @Override
                                public void onErrorStep(Throwable e) {
                                    // The shown real pay belongs to the previous fuel.
                                    commitTv.setEnabled(false);
                                }

                                @Override
                                public void onCompleteStep() {

                                }
                            });
                        }
                    }
                });
                holder.setText(R.id.item_titleTv,fuelListBean.getFuelDetail());
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha 透明度
     */
    public void setBackgroundAlpha(float bgAlpha){
        // Reads the current window attributes, edits them and writes them back; the change takes
        // effect only through setAttributes.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Adds FLAG_KEEP_SCREEN_ON to the window's existing flags.
        lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void setPresenter(OrderConfirmContract.Presenter presenter) {
        // Stored here so that onViewCreated does not create its own presenter.
        this.presenter=presenter;
    }
    @OnClick({R.id.fragment_order_confirm_fuelTypeTv,R.id.fragment_order_confirm_commitTv,R.id.fragment_order_confirm_carNumTv,R.id.fragment_order_confirm_gunChoiceTv,R.id.fragment_order_confirm_couponTv})
    public void onclick(View v){
        switch (v.getId()){
            case R.id.fragment_order_confirm_fuelTypeTv:
                showFuelTypePopwindow();
                break;
            case R.id.fragment_order_confirm_gunChoiceTv:
                showGunChoicePopwindow();
                break;
            case R.id.fragment_order_confirm_carNumTv:
                showCarNoPopwindow();
                break;
            case R.id.fragment_order_confirm_commitTv:
                // Checks run in order and stop at the first failure: fuel type (skipped for
                // station type 3), car, gun, empty real pay, then a zero real pay.
                if (TextUtils.isEmpty(fuelTypeTv.getText().toString().trim())&&!"3".equals(stationType)){
                    ToastUtils.showShort(mActivity,"请先选择燃料类型");
                }else if (TextUtils.isEmpty(carNumTv.getText().toString().trim())){
                    ToastUtils.showShort(mActivity,"请先选择车牌号");
                }else if (TextUtils.isEmpty(gunChoiceTv.getText().toString().trim())){
                    if ("3".equals(stationType)){
                        ToastUtils.showShort(mActivity,"请先选择汽配类型");
                    }else {
                        ToastUtils.showShort(mActivity,"请先选择喷枪");
                    }
                }else if (TextUtils.isEmpty(realPayTv.getText().toString().trim())){
                    if ("3".equals(stationType)){
                        ToastUtils.showShort(mActivity,"请输入金额");
                    }else {
                        ToastUtils.showShort(mActivity, "请输入数量");
                    }
                }else if ("0.00".equals(realPayTv.getText().toString().trim())||"0.0".equals(realPayTv.getText().toString().trim())||"0".equals(realPayTv.getText().toString().trim())){
                    ToastUtils.showShort(mActivity, "支付金额为0");
                } else {
                    // All three texts must be plain decimal strings, as the BigDecimal constructor
                    // throws NumberFormatException otherwise.
                    BigDecimal bdOil = new BigDecimal(oilTv.getText().toString());
                    BigDecimal bdBala = new BigDecimal(balanceTv.getText().toString());
                    BigDecimal bdRealPay = new BigDecimal(realPayTv.getText().toString());
                    // 余额不足以支付时，进入充值页面
                    if (bdOil.add(bdBala).compareTo(bdRealPay) != 0 && bdOil.add(bdBala).compareTo(bdRealPay) != 1) {
                        // The intent is built now but started only from a dialog's positive
                        // button, after the button's lambda has added its own extras.
                        Intent intent = new Intent(mActivity, OrderActivity.class);
                        intent.putExtra("companyId", stationBean.getCompanyId());
                        intent.putExtra("chepai", carNumTv.getText().toString());
                        intent.putExtra("shifu", realPayTv.getText().toString());
                        intent.putExtra("gun_num", gunChoiceTv.getText().toString());
                        intent.putExtra("stationType", stationType);
                        Log.d("000", "onClick: "+stationType);
                        intent.putExtra("discountType", stationBean.getDiscountType());
                        // difference is the shortfall, 80.00 - 50.00 = 30.00 in the example above,
                        // while balance carries the 50.00 sum.
                        intent.putExtra("difference", bdRealPay.subtract(bdOil.add(bdBala)).toString());
                        intent.putExtra("stationName", stationNameTv.getText().toString());
                        intent.putExtra("fuelDetail", fuelTypeTv.getText().toString());
                        intent.putExtra("unit", amountEt.getText().toString());
                        intent.putExtra("balance", bdOil.add(bdBala).toString());
                        if ("1".equals(stationType)) {
                            new AlertDialog.Builder(mActivity)
                                    .setTitle(Html.fromHtml("<font color='#f0862e'>订单确认</font>"))
                                    .setMessage("加液数量：" + amountEt.getText().toString().trim() + "(KG/L)\n" +
                                            "加液单价：" + discountPriceTv.getText().toString().trim() + "(KG/L)\n" +
                                            "加液总价："+realPayTv.getText().toString().trim())
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.msg_button_ok, (dialoginterface, i) -> {
                                        intent.putExtra("title",carNumTv.getText().toString()+"油气支付");
                                        intent.putExtra("money",amountEt.getText().toString());
                                        // peas carries the oil value as a BigDecimal, which goes
                                        // into the intent as a Serializable extra.
                                        intent.putExtra("peas",bdOil);
                                        intent.putExtra("fuel_type",fuelTypeTv.getText().toString().trim());
                                        // For station type 1, discountType '1' maps to
                                        // recharge_type '2' and '0' maps to '3'; any other value
                                        // leaves recharge_type unset, and amountType then gets
                                        // null.
                                        if ("1".equals(discountType)) {
                                            intent.putExtra("recharge_type", "2");
                                        } else if ("0".equals(discountType)) {
                                            intent.putExtra("recharge_type", "3");
                                        }
                                        // amountType copies whatever recharge_type holds at this
                                        // point in the same intent.
                                        intent.putExtra("amountType", intent.getStringExtra("recharge_type"));
                                        startActivity(intent);
                                    })
                                    .setNegativeButton(R.string.msg_button_no, (dialoginterface, i) -> dialoginterface.dismiss())
                                    .show();
                        } else if ("2".equals(stationType)) {
                            new AlertDialog.Builder(mActivity)
                                    .setTitle(Html.fromHtml("<font color='#f0862e'>订单确认</font>"))
                                    .setMessage("加液数量：" + amountEt.getText().toString().trim() + "(KG/L)\n" +
                                            "加液单价：" + discountPriceTv.getText().toString().trim() + "(KG/L)\n" +
                                            "加液总价："+realPayTv.getText().toString().trim())
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.msg_button_ok, (dialoginterface, i) -> {
                                        intent.putExtra("title",carNumTv.getText().toString()+"油气支付");
                                        intent.putExtra("money",amountEt.getText().toString());
                                        intent.putExtra("difference",bdRealPay.subtract(bdOil.add(bdBala)).toString());
                                        intent.putExtra("peas",bdOil);
                                        intent.putExtra("fuel_type",fuelTypeTv.getText().toString().trim());
                                        // For station type 2 the '1' mapping differs:
                                        // recharge_type becomes '1', while '0' still gives '3'.
                                        if ("1".equals(discountType)) {
                                            intent.putExtra("recharge_type", "1");
                                        } else if ("0".equals(discountType)) {
                                            intent.putExtra("recharge_type", "3");
                                        }
                                        intent.putExtra("amountType", intent.getStringExtra("recharge_type"));
                                        startActivity(intent);
                                    })
                                    .setNegativeButton(R.string.msg_button_no, (dialoginterface, i) -> dialoginterface.dismiss())
                                    .show();
                        } else {//汽修汽配
                            // Any station type other than 1 and 2 lands here, with recharge_type
                            // and amountType both fixed at '3' whatever discountType is.
                            new AlertDialog.Builder(mActivity)
                                    .setTitle(Html.fromHtml("<font color='#f0862e'>订单确认</font>"))
                                    .setMessage("订单类型：" + gunChoiceTv.getText().toString() + "\n" +
                                            "订单价格：" + realPayTv.getText().toString().trim())
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.msg_button_ok, (dialoginterface, i) -> {
                                        intent.putExtra("recharge_type", "3");
                                        intent.putExtra("amountType", "3");
                                        startActivity(intent);
                                    })
                                    .setNegativeButton(R.string.msg_button_no, (dialoginterface, i) -> dialoginterface.dismiss())
                                    .show();
                        }
                    } else if("1".equals(stationType)||"2".equals(stationType)){//余额足够支付，无需充值
                        // Oil plus balance covers the real pay, equal or above, so a fuel order
                        // pays straight from the account; setCancelable(false) leaves the dialog
                        // only through its two buttons.
                        new AlertDialog.Builder(mActivity)
                                .setTitle(Html.fromHtml("<font color='#f0862e'>订单确认</font>"))
                                .setMessage("加液数量：" + amountEt.getText().toString().trim() + "(KG/L)\n" +
                                        "加液单价：" + discountPriceTv.getText().toString().trim() + "(KG/L)\n" +
                                        "加液总价："+realPayTv.getText().toString().trim())
                                .setCancelable(false)
                                .setPositiveButton(R.string.msg_button_ok, (dialoginterface, i) -> {
                                    yuepay();
                                })
                                .setNegativeButton(R.string.msg_button_no, (dialoginterface, i) -> dialoginterface.dismiss())
                                .show();
                    } else if ("3".equals(stationType)) {//余额支付汽修汽配
                        new AlertDialog.Builder(mActivity)
                                .setTitle(Html.fromHtml("<font color='#f0862e'>订单确认</font>"))
                                .setMessage("订单类型：" + gunChoiceTv.getText().toString() + "\n" +
                                        "订单价格：" + realPayTv.getText().toString().trim())
                                .setCancelable(false)
                                .setPositiveButton(R.string.msg_button_ok, (dialoginterface, i) -> {
                                    // A repair and parts order paid from the account goes through
                                    // its own call, which sends no fuel data.
                                    yuepayother();
                                })
                                .setNegativeButton(R.string.msg_button_no, (dialoginterface, i) -> dialoginterface.dismiss())
                                .show();
                    }else {
                        // Reached when the sum suffices but stationType is none of '1', '2' or
                        // '3', for instance when no load has set it.
                        ToastUtils.showShort(mActivity, "支付超时");
                    }
                }
                break;
        }
    }
    /**
     * Sends the order fields read from the screen at the moment of the call; synchronized together
     * with the ispay flag makes a repeated confirm do nothing.
     */
    private synchronized void yuepay(){
        // Only the first call pays; ispay stays set, and the reply finishes the screen.
        if (!ispay) {
            ispay=true;
            MyProgressDialog.showDialog(mActivity);
            // The arguments are positional, so their order must match payByApp: company id, fuel
            // type, gun, car number, amount, real pay, station type.
            AppModel.getInstance().payByApp(stationBean.getCompanyId(),
                    fuelType,
                    gunChoiceTv.getText().toString().trim(),
                    carNumTv.getText().toString().trim(),
                    amountEt.getText().toString().trim(),
                    realPayTv.getText().toString().trim(),
                    stationType,
                    new BaseApi.CallBack<Object>(mActivity) {
                        @Override
                        public void onNextStep(Object o) {
                            // Success and failure only show a toast; closing the screen is left to
                            // onCompleteStep.
                            ToastUtils.showShort(mActivity, "支付成功");
                        }

                        @Override
                        public void onErrorStep(Throwable e) {
                            ToastUtils.showShort(mActivity, "支付失败，请检查网络");
                        }

                        @Override
                        public void onCompleteStep() {
                            // Closes the dialog opened before the request, then finishes the host
                            // activity.
                            MyProgressDialog.closeDialog();
                            mActivity.finish();
                        }
                    });
        }
    }
    /**
     * Pays a repair and parts order from the account, sending company id, car number, real pay and
     * the parts type text kept in gunChoiceTv, with no fuel type or amount.
     */
    private synchronized void yuepayother(){
        // Same guard as yuepay, on the same ispay field: only the first call pays.
        if (!ispay) {
            ispay=true;
            MyProgressDialog.showDialog(mActivity);
            AppModel.getInstance().payOtherByApp(stationBean.getCompanyId(),
                    carNumTv.getText().toString().trim(),
                    realPayTv.getText().toString().trim(),
                    gunChoiceTv.getText().toString().trim(),
                    new BaseApi.CallBack<Object>(mActivity) {
                        @Override
                        public void onNextStep(Object o) {
                            ToastUtils.showShort(mActivity, "支付成功");
                        }

                        @Override
                        public void onErrorStep(Throwable e) {
                            ToastUtils.showShort(mActivity, "支付失败，请检查网络");
                        }

                        @Override
                        public void onCompleteStep() {
                            // Closes the progress dialog and finishes the host activity, as in
                            // yuepay.
                            MyProgressDialog.closeDialog();
                            mActivity.finish();
                        }
                    });
        }
    }
}
