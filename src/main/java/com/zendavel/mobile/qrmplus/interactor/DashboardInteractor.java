/*
 * Declares requests for a user's dashboard and a device's sensor list.
 */
package com.zendavel.mobile.qrmplus.interactor;

public interface DashboardInteractor {
    void callGetDashboardApi(String userID, String token);
    void callGetSensorListApi(String deviceID);
}
