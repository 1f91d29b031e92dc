/*
 * Adapter logic for the create-alert list: an item count taken from a CreateAlertModel, view
 * holder creation from a View, and binding one position's data.
 */
package com.zendavel.mobile.qrmplus.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendavel.mobile.qrmplus.model.CreateAlertModel;

public interface CreateAlertMainAdapterPresenter {

    int createAlertListLength(CreateAlertModel CreateAlertModel);

    RecyclerView.ViewHolder onCreateViewHolder(View view);

    void setOnBindViewHolder(RecyclerView.ViewHolder holder, int position, CreateAlertModel createAlertModel);
}
