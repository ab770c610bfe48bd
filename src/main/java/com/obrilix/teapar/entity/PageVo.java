package com.obrilix.teapar.entity;

import java.util.List;

/**
 * One page of a paged reply: the items, the page size (rows), the 1-based page number, the page
 * count and the total item count.
 */
public class PageVo<T> {
    private List<T> list;
    private int rows;
    private int pageNum;
    private int pageCount;
    private int count;

    public List<T> getList() {
        return list;
    }

    public int getRows() {
        return rows;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCount() {
        return count;
    }
}
