// Stand-in for the account service client's MailGroupDto: a mail group an account belongs to.
package com.ixtavan.cas.ac.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class MailGroupDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String mail;
}
