/*
 * An unchecked exception that carries a string result code along with its message. It passes out
 * of service and interceptor code without throws clauses and reaches the web layer's handler.
 */
package com.fenlavik.devicemanagement.common.exception;

/**
 * 业务异常，由 DDCExceptionHandler 以 ResultData.error(code, msg) 返回给调用方
 */
public class DDCException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Stays "500" when the one-argument constructor is used.
     */
    private String code = "500";

    public DDCException(String msg) {
        super(msg);
    }

    public DDCException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
