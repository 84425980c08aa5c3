/*
 * The fields have only getters and are written when a reply is parsed. A missing code reads as 0
 * and missing strings as null.
 */
package com.lanvelor.mobiletour.base.foundation.network;

/**
 * The common part of every backend reply: code, message and an optional error message.
 */
public class BaseResponse {
    private int code;
    private String message;
    private String errorMessage;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
