package com.ixtavan.shizi.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * Paging of a list query. The DAO sets the total count, calls validate(), then reads firstNum()
 * and the page size (or curPageCount, the rows on this page) for the limit.
 */
@Data
public class PageDto implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final int DEFAULT_MAX_PAGE_SIZE = 10000;

    private int pageNum = 1;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private int maxPageSize = DEFAULT_MAX_PAGE_SIZE;
    private int count;
    private int curPageCount;
    private SortDto sort;

    /**
     * Brings page number and size into bounds and computes the rows on the current page from the
     * count: a page size below 1 becomes the default, one above maxPageSize becomes maxPageSize, a
     * page number below 1 becomes 1. A page past the last one keeps its number and holds 0 rows.
     */
    public void validate() {
        if (pageSize < 1) {
            pageSize = DEFAULT_PAGE_SIZE;
        }
        if (maxPageSize > 0 && pageSize > maxPageSize) {
            pageSize = maxPageSize;
        }
        if (pageNum < 1) {
            pageNum = 1;
        }
        if (count < 0) {
            count = 0;
        }
        long rest = (long) count - firstNum();
        curPageCount = (int) Math.max(0, Math.min(pageSize, rest));
    }

    /**
     * Offset of the first row of this page.
     */
    public int firstNum() {
        return (Math.max(pageNum, 1) - 1) * pageSize;
    }

    /**
     * Offset just past the last row of this page (firstNum plus the rows on it), once validated.
     */
    public int lastNum() {
        return firstNum() + curPageCount;
    }

    /**
     * A copy with its own sort, so paging the copy leaves this one alone.
     */
    @Override
    public PageDto clone() {
        try {
            PageDto copy = (PageDto) super.clone();
            if (sort != null) {
                SortDto s = new SortDto();
                s.setField(sort.getField());
                s.setOrder(sort.getOrder());
                copy.sort = s;
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
