/*
 * Generic callback that delivers either a result of type T or an error message.
 */
package com.zendavel.mobile.qrmplus.network;

public interface ApiCallback<T>
{
    void onSuccess(T t);

    void onError(String errorMessage);
}
