/*
 * Answer to a network request: the response body, or a failure code and message.
 */
package com.zeus.core.impl.base.net;

public interface RequestCallback {

    void onSuccess(String responseData);

    void onFailed(int code, String message);
}
