/*
 * Pairs a field name with a column name; fields() returns the full set of such fields.
 */
package com.ixtavan.shizi.enums.common;

public interface SolrField {
    String getField();
    
    String getColumn();
    
    SolrField[] fields();
}
