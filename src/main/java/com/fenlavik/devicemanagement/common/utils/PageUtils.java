/*
 * A read-only page of query results together with its paging figures. The constructor derives the
 * page count from the total and the page size, and the getters expose the values without setters.
 */
package com.fenlavik.devicemanagement.common.utils;

import java.io.Serializable;
import java.util.List;

/**
 * 分页结果
 */
public class PageUtils implements Serializable {
    private static final long serialVersionUID = 1L;

    private int totalCount;
    private int pageSize;
    private int totalPage;
    private int currPage;
    private List<?> list;

    public PageUtils(List<?> list, int totalCount, int pageSize, int currPage) {
        this.list = list;
        this.totalCount = totalCount;
        this.pageSize = pageSize;
        this.currPage = currPage;
        // Rounds up: 21 rows at 10 per page gives ceil(2.1) = 3 pages, and 0 rows gives 0 pages.
        this.totalPage = (int) Math.ceil((double) totalCount / pageSize);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrPage() {
        return currPage;
    }

    public List<?> getList() {
        return list;
    }
}
