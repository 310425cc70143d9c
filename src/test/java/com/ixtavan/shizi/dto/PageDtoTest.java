/*
 * Checks PageDto's bounds arithmetic. The helper sets number, size and count in that order and
 * calls validate last, so every assertion reads values that validate has already clamped.
 */
package com.ixtavan.shizi.dto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Bounds the DAOs page with: setCount, validate, then firstNum and the page size or rows on the page.
 */
public class PageDtoTest {

    private static PageDto page(int pageNum, int pageSize, int count) {
        PageDto page = new PageDto();
        page.setPageNum(pageNum);
        page.setPageSize(pageSize);
        page.setCount(count);
        page.validate();
        return page;
    }

    @Test
    public void lastPageHoldsTheRest() {
        // 45 rows at 20 per page: page 3 starts at offset (3-1)*20 = 40 and holds 45-40 = 5 rows,
        // so it ends at 45.
        PageDto page = page(3, 20, 45);
        assertEquals(40, page.firstNum());
        assertEquals(5, page.getCurPageCount());
        assertEquals(45, page.lastNum());
    }

    @Test
    public void pagePastTheEndHoldsNothing() {
        // With 60 rows, page 4 starts at offset 60, which is the count itself. The page number
        // stays 4 and the page is empty.
        PageDto page = page(4, 20, 60);
        assertEquals(4, page.getPageNum());
        assertEquals(60, page.firstNum());
        assertEquals(0, page.getCurPageCount());
    }

    @Test
    public void pageNumberAndSizeAreBroughtIntoBounds() {
        // A page number and size of 0 are raised to page 1 and the default size, so the first
        // offset is 0.
        PageDto page = page(0, 0, 100);
        assertEquals(1, page.getPageNum());
        assertEquals(PageDto.DEFAULT_PAGE_SIZE, page.getPageSize());
        assertEquals(0, page.firstNum());

        page = new PageDto();
        page.setMaxPageSize(50);
        // A size of 500 is above the maximum of 50 and is cut to 50; with 1000 rows the page is
        // full.
        page.setPageSize(500);
        page.setCount(1000);
        page.validate();
        assertEquals(50, page.getPageSize());
        assertEquals(50, page.getCurPageCount());
    }
}
