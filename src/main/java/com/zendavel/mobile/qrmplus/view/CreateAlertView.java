/*
 * Contract for an alert creation screen: initialize it, set its title by int, check the create
 * button, and expose the CreateAlertModel.
 */
package com.zendavel.mobile.qrmplus.view;

import com.zendavel.mobile.qrmplus.model.CreateAlertModel;

public interface CreateAlertView {
    void InitView();
    void setToolbarTitle(int title);
    boolean checkCreateAlertButton();
    CreateAlertModel getCreateAlertModel();
}
