/*
 * Keeps the view handed to its constructor; start just tells that view to initialize its widgets,
 * and end is left empty, with no other state held.
 */
package com.velnerio.projectframework.ui.mine.presenter;

import com.velnerio.projectframework.ui.mine.contract.UploadStationContract;

public class UploadStationPresenter implements UploadStationContract.Presenter{
    private UploadStationContract.ViewPart viewPart;
    public UploadStationPresenter(UploadStationContract.ViewPart viewPart){
        this.viewPart=viewPart;
    }

    @Override
    public void start() {
        viewPart.initViews();
    }

    @Override
    public void end() {

    }
}
