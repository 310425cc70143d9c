package com.ixtavan.shizi.dto.org;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The contact of an organisation: its name, mobile and mail.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OrgContactor implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String mobile;
    private String email;
}
