// Stand-in for the account service client's AppDto: an application an account may use.
package com.ixtavan.cas.ac.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class AppDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
}
