/*
 * Defines a paged, searchable notification list whose response type is the generic T.
 */
package com.zendavel.mobile.qrmplus.presenter;

public interface NotificationPresenter<T> {
    void getList();
    void getListSuccess(T getListResponse);
    void getListFail(String msg);

    void getNextList();

    void searchList(String key);
    void searchNextList(String key);
}
