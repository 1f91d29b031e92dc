/*
 * Declares no methods, so implementing it imposes no obligations.
 */
package com.zendavel.mobile.qrmplus.interactor;

public interface DeviceViewInteractor {
}
