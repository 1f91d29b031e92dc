/*
 * Feeds a RecyclerView from a CreateAlertModel by handing every adapter step to a
 * CreateAlertMainAdapterPresenter. The adapter inflates the alert_main_adapter layout, and the
 * presenter builds the holder, binds each position and reports the row count from the model.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.CreateAlertModel;
import com.zendavel.mobile.qrmplus.presenter.CreateAlertMainAdapterPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.CreateAlertMainAdapterPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.view.CreateAlertMainAdapterView;

public class CreateAlertMainAdapter extends RecyclerView.Adapter implements AppConstants, CreateAlertMainAdapterView {

    Context context;
    CreateAlertMainAdapterPresenter createAlertMainAdapterPresenter;
    CreateAlertModel createAlertModel;

    public CreateAlertMainAdapter(Context context, CreateAlertModel createAlertModel, String fragmentType) {
        this.context = context;
        // Each adapter builds its own presenter from the context and fragmentType, so the fragment
        // type given here decides how rows are built and bound.
        createAlertMainAdapterPresenter = new CreateAlertMainAdapterPresenterImpl(context, fragmentType);
        this.createAlertModel = createAlertModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_main_adapter, parent, false);
        return createAlertMainAdapterPresenter.onCreateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        createAlertMainAdapterPresenter.setOnBindViewHolder(holder, position, createAlertModel);
    }

    @Override
    public int getItemCount() {
        // The count is worked out from the model again on every call rather than cached.
        return createAlertMainAdapterPresenter.createAlertListLength(createAlertModel);
    }


}
