/*
 * Builds a CreateAlertModel from a Widget for the alert creation screen.
 */
package com.zendavel.mobile.qrmplus.presenter;

import com.zendavel.mobile.qrmplus.model.CreateAlertModel;
import com.zendavel.mobile.qrmplus.model.Widget;

public interface CreateAlertActivityPresenter {

    CreateAlertModel getCreateAlertModel(Widget widget);
}
