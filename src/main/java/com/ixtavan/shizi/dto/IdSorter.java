/*
 * Contract for objects that expose a primitive long identifier through getId.
 */
package com.ixtavan.shizi.dto;

public interface IdSorter {

    long getId();

}
