/*
 * Presenter for the order confirmation screen: start asks the held view to set up its widgets and
 * then load its data, while end and loadData do nothing.
 */
package com.velnerio.projectframework.ui.pay.presenter;

import com.velnerio.projectframework.ui.pay.contract.OrderConfirmContract;

public class OrderConfirmPresenter implements OrderConfirmContract.Presenter {

    //被代表的View对象(即fragment或者activity)
    private OrderConfirmContract.ViewPart viewPart;

    public OrderConfirmPresenter(OrderConfirmContract.ViewPart viewPart){
        this.viewPart = viewPart;
    }

    @Override
    public void start() {
        viewPart.initViews();//初始化控件及其点击事件
        viewPart.loadDatas();//加载网络数据
    }

    @Override
    public void end() {

    }

    @Override
    public void loadData() {

    }


}
