/*
 * Orders IdSorter items by id, descending, by returning o2's id minus o1's, cast to int.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.dto.IdSorter;

import java.util.Comparator;

public class IdSortComparator implements Comparator<IdSorter>{
    @Override
    public int compare(IdSorter o1, IdSorter o2) {
        return (int) (o2.getId() - o1.getId());
    }
}
