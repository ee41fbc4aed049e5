/*
 * A response body built as a map so any field can be added. The static factories set code and msg,
 * and the overridden put lets calls chain.
 */
package com.fenlavik.devicemanagement.common.utils;

import java.util.HashMap;

/**
 * 返回数据：code、msg，以及按需放入的其他字段
 */
public class ResultData extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    /**
     * Every instance starts as a success reply; the error factories then overwrite code and msg.
     */
    public ResultData() {
        put("code", "200");
        put("msg", "success");
    }

    public static ResultData ok() {
        return new ResultData();
    }

    public static ResultData ok(String msg) {
        return new ResultData().put("msg", msg);
    }

    public static ResultData okData(String code, String msg, Object data) {
        return new ResultData().put("code", code).put("msg", msg).put("data", data);
    }

    public static ResultData error(String msg) {
        return error("500", msg);
    }

    public static ResultData error(String code, String msg) {
        return new ResultData().put("code", code).put("msg", msg);
    }

    /**
     * Returns this instead of the previous value, unlike Map.put; that is what allows chains like
     * ok().put(...).put(...).
     */
    @Override
    public ResultData put(String key, Object value) {
        super.put(key, value);
        return this;
    }
}
