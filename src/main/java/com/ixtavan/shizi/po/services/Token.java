/*
 * Holds an app credential whose access regex is compiled when it is set, so every path check
 * reuses one Pattern; setAccessReg must run before validateAccessPermit.
 */
package com.ixtavan.shizi.po.services;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Data;

@Data
public class Token {
    private int id;
    private String appId;
    private String secureKey;
    private int valid;
    private String accessReg;

    private Pattern pattern;

    /**
     * Lombok keeps this hand-written setter, so setting the regex always recompiles the pattern.
     */
    public void setAccessReg(String accessReg){
        this.accessReg = accessReg;
        this.pattern = Pattern.compile(accessReg);
    }

    /**
     * find() matches anywhere in the path and is case-sensitive: with revenueOf.* the main method
     * prints true for revenueOfCompany.do and false for revenueOFCompany.do.
     */
    public boolean validateAccessPermit(String path){
        Matcher matcher = this.pattern.matcher(path);
        return matcher.find();
    }

    public static void main(String[] args){
        Token token = new Token();
        token.setAccessReg("revenueOf.*");
        System.out.println(token.validateAccessPermit("revenueOfCompany.do"));
        System.out.println(token.validateAccessPermit("revenueOFCompany.do"));
    }
}
