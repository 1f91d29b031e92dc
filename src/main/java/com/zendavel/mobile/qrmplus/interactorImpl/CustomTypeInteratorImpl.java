/*
 * Fetches memory information for one metric through LiveDataAPI and forwards either the MemoryInfo
 * result or the error message to the CustomPresenter supplied at construction.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.LiveDataAPI;
import com.zendavel.mobile.qrmplus.interactor.CustomTypeInteractor;
import com.zendavel.mobile.qrmplus.model.MemoryInfo;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.CustomPresenter;

public class CustomTypeInteratorImpl implements CustomTypeInteractor  {
    CustomPresenter customPresenter;

    public CustomTypeInteratorImpl(CustomPresenter customPresenter) {
        this.customPresenter = customPresenter;
    }

    @Override
    public void callMemoryInfoApi(String metric) {
        // The metric string goes to the API unchecked, and whatever comes back is forwarded as is.
        LiveDataAPI.getMemoryInfo(metric, new ApiCallback<MemoryInfo>() {
            @Override
            public void onSuccess(MemoryInfo memoryInfo) {
                customPresenter.onGetMemoryInfoSuccess(memoryInfo);
            }

            @Override
            public void onError(String errorMsg) {
                customPresenter.onGetMemoryInfoFail(errorMsg);
            }
        });
    }
}
