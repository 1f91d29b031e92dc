/*
 * Empty marker contract with no methods, so implementing it adds no behavior.
 */
package com.zendavel.mobile.qrmplus.view;

public interface CreateAlertMainAdapterView {
}
