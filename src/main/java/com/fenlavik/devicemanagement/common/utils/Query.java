/*
 * Turns raw request parameters into a map for paged SQL. It copies every entry first, then
 * overwrites page, limit and offset with parsed numbers.
 */
package com.fenlavik.devicemanagement.common.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分页查询参数：page、limit，以及供 SQL 使用的 offset
 */
public class Query extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    private int page;
    private int limit;

    public Query(Map<String, Object> params) {
        this.putAll(params);
        // A missing page defaults to 1 and a missing limit to 10; a non-numeric value throws
        // NumberFormatException.
        this.page = params.get("page") == null ? 1 : Integer.parseInt(params.get("page").toString());
        this.limit = params.get("limit") == null ? 10 : Integer.parseInt(params.get("limit").toString());
        // Example: page 3 with limit 10 gives offset 20, the number of rows to skip.
        this.put("offset", (page - 1) * limit);
        this.put("page", page);
        this.put("limit", limit);
    }

    public int getPage() {
        return page;
    }

    public int getLimit() {
        return limit;
    }
}
