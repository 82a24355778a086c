/*
 * An unchecked exception that carries an int code besides its message; getDisplayMessage,
 * getErrorMessage and getMsg all return that same message, so any of them gives identical text.
 */
package com.evroren.framework.exception;

/**
 * 接口请求出错时交给界面的异常：code 为服务端 errno 或网络错误码，message 为可展示给用户的提示。
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return getMessage();
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public String getMsg() {
        return getMessage();
    }
}
