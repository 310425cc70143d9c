package com.ixtavan.shizi.po;

import java.io.Serializable;

import lombok.Data;

/**
 * A mail waiting in the mail box (yunying.sz_mail_box): comma separated receivers and copies,
 * subject and content.
 */
@Data
public class Mail implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String toAccounts;
    private String ccAccounts;
    private String subject;
    private String content;
}
