package com.zendavel.mobile.networklibrary;

/**
 * Result of one request made by APIClient: the HTTP status (or one of the codes of
 * ErrorCodeHandler), the body read from the server and the message of a failure.
 */
public class ApiResponseModel {

    private int statusCode;
    private String responseData;
    private String errorMsg;
    private String endPoint;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }
}
