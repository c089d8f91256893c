/*
 * Holds one decoded server reply. Gson fills statusCode, message and jsonData from the "code",
 * "desc" and "data" keys; the numeric code and responseResult have no key annotation and are set
 * through their setters.
 */
package com.huawei.caas.common;

import com.google.gson.annotations.SerializedName;

/**
 * 解析后的原始数据封装。
 *
 * 包括状态码和返回值（json对象）
 *
 */
public class ParsedResponse {
    @SerializedName(value = "code")
    private String statusCode;

    /**
     * Kept separate from statusCode: setting one never updates the other, so code that reads both
     * must keep them in step.
     */
    private int numbericStatusCode;

    @SerializedName(value = "desc")
    private String message;

    @SerializedName(value = "data")
    private Object jsonData;

    private Object responseResult;

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusCode() {
        return this.statusCode;
    }

    public void setNumbericStatusCode(int statusCode) {
        this.numbericStatusCode = statusCode;
    }

    public int getNumbericStatusCode() {
        return this.numbericStatusCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Writes responseResult, not jsonData, despite the parameter's name.
     */
    public void setResponseResult(Object jsonData) {
        this.responseResult = jsonData;
    }

    public Object getResponseResult() {
        return this.responseResult;
    }

    public Object getJsonData() {
        return jsonData;
    }

    public void setJsonData(Object jsonData) {
        this.jsonData = jsonData;
    }
}
