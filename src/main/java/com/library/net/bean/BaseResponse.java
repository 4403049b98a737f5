/*
 * Generic reply envelope: a status code, a message and a typed payload, readable through public
 * fields or getters.
 */
package com.library.net.bean;

public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // data prints through its own toString, and a null msg or data shows as null.
        return "BaseResponse{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
