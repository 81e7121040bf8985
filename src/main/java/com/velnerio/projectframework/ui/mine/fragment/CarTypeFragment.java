/*
 * Lets the user choose between gas and diesel as their usual vehicle type and saves the choice to
 * the server. After the view is bound, the presenter's start runs, and initViews registers the
 * radio listener and pre-checks a button from the activity's "fuelType" extra. onCheckedChanged
 * keeps carType in step with the checked button. The confirm click sends carType through AppModel,
 * posts a sticky "carType" event on success and finishes the activity in the completion callback.
 */
package com.velnerio.projectframework.ui.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ToastUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.base.fragment.BaseFragment;
import com.velnerio.projectframework.entity.EventMessage;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.mine.contract.CarTypeContract;
import com.velnerio.projectframework.ui.mine.presenter.CarTypePresenter;
import com.velnerio.projectframework.utils.Constants;

import org.greenrobot.eventbus.EventBus;

/**
 * 配置用户常用车辆
 */

public class CarTypeFragment extends BaseFragment implements CarTypeContract.ViewPart, RadioGroup.OnCheckedChangeListener {


    @BindView(R.id.fragment_car_type_menuRg)
    RadioGroup menuRg;
    @BindView(R.id.fragment_car_type_gasRb)
    RadioButton gasRb;
    @BindView(R.id.fragment_car_type_oilRb)
    RadioButton oilRb;
    //车辆类型
    private Constants.CarType carType= Constants.CarType.FUEL_GAS;

    private CarTypeContract.Presenter presenter;
    //暂定字符串
    private String carTypeStr="天然气车";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_car_type,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        // Fallback for when no presenter was set by the host before the view was created.
        if(presenter==null){
            presenter=new CarTypePresenter(this);
        }
        presenter.start();

    }


    @Override
    public BaseActivity getMyContext() {
        return mActivity;
    }

    @Override
    public void initViews() {
        MyPrefrence.setIsfirst(false);
        // The listener is registered before a button is pre-checked, so setChecked below also runs
        // onCheckedChanged and updates carType; swapping these lines would leave carType at its
        // default.
        menuRg.setOnCheckedChangeListener(this);
        String fuelType=mActivity.getIntent().getStringExtra("fuelType");
        // Matches by substring: an extra of "fuel_diesel" checks oilRb and sets carType to
        // FUEL_DIESEL, while a null, empty or unmatched extra checks nothing and carType stays
        // FUEL_GAS.
        if(!TextUtils.isEmpty(fuelType)&&fuelType.contains("fuel_gas")){
            gasRb.setChecked(true);
        }else if(!TextUtils.isEmpty(fuelType)&&fuelType.contains("fuel_diesel")){
            oilRb.setChecked(true);
        }
    }

    @Override
    public void setPresenter(CarTypeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checkedId, such as -1 when the group is cleared, leaves both carType and
        // carTypeStr unchanged.
        switch (checkedId){
            case R.id.fragment_car_type_gasRb:
                carType= Constants.CarType.FUEL_GAS;
                carTypeStr="天然气车";
                break;
            case R.id.fragment_car_type_oilRb:
                carType=Constants.CarType.FUEL_DIESEL;
                carTypeStr="柴油车";
                break;
        }
    }


    @OnClick(R.id.fragment_car_type_confirmFl)
    public  void  onclick(View view){
        // Sends the current carType; the server call runs through AppModel and reports back
        // through the three BaseApi callbacks below.
        AppModel.getInstance().setOftenUsedCarType(carType, new BaseApi.CallBack<String>(mActivity) {
            @Override
            public void onNextStep(String result) {
                ToastUtils.showShort(mActivity,"常用车类型设置成功");
                // Posted as sticky, so a subscriber that registers after this screen closes still
                // receives the "carType" message.
                EventBus.getDefault().postSticky(new EventMessage(true,"carType"));
            }

            @Override
            public void onErrorStep(Throwable e) {
                ToastUtils.showShort(mActivity,"常用车类型设置失败");
            }

            @Override
            public void onCompleteStep() {
                // Finishing is done in the completion callback, not in onNextStep; whether it also
                // runs after an error depends on BaseApi.CallBack.
                mActivity.finish();
            }
        });
    }
}
