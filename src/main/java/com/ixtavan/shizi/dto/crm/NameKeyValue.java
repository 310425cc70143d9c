package com.ixtavan.shizi.dto.crm;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One labelled row of a detail panel: the label, the value and the field's key.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class NameKeyValue implements Serializable {

    private static final long serialVersionUID = 3897015427120468133L;

    private String name;
    private Object value;
    private String key;
}
