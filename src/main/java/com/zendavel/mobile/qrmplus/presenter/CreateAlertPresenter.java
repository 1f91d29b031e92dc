/*
 * Presenter type with no methods for alert creation.
 */
package com.zendavel.mobile.qrmplus.presenter;

public interface CreateAlertPresenter {

}
