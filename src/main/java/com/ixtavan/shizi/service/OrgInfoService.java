/*
 * Declares an empty contract with no methods, so it only acts as a type.
 */
package com.ixtavan.shizi.service;

public interface OrgInfoService {

}
