/*
 * Describes a failed request with a message, an error code and the raw response text.
 */
package com.mimevan.babycard.base.entity;

public class HttpErrorInfo {

    private String msg;
    private String code;
    private String response;

    /**
     * Fills only the message; code and response stay null, for errors that have no server reply.
     */
    public static HttpErrorInfo getSimpleErrorInfo(String msg) {
        HttpErrorInfo errorInfo = new HttpErrorInfo();
        errorInfo.setMsg(msg);
        return errorInfo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
