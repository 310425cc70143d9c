/*
 * Serializable holder of a contact name, a phone and an int type. The no-argument constructor lets
 * tools create it and then set each field, while the three-argument one fills all fields at once.
 */
package com.ixtavan.shizi.dto.mobile.response;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ContactWay implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String phone;
    private int type;

    public ContactWay(String name, String phone, int type) {
        this.name = name;
        this.phone = phone;
        this.type = type;
    }
}
