/*
 * Carries one city's social-security and housing-fund settings to mobile clients as a plain data
 * holder. The figures are bases, given as Min/Max pairs plus a few defaults, and per-insurance
 * rate fields, split into L- and F-prefixed groups, along with Integer flags. The class has no
 * logic of its own: Lombok's @Data generates the accessors, so callers fill it field by field and
 * read it back or serialize it.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

/**
 * The generated equals and hashCode cover every field, id included, so two entries with the same
 * id but different rates are unequal.
 */
@Data
public class ForwordSocialSecurityCityList {
    /**
     * Boxed types are used throughout, so any value the caller never sets stays null rather than
     * zero.
     */
    private Long id;

    private String name;

    /**
     * 基本险默认基数
     */
    private Double socialSecurityDefault;
    /**
     * 基本险最低基数
     */
    private Double socialSecurityMin;
    /**
     * 基本险最高基数
     */
    private Double socialSecurityMax;
    /**
     * 是否按员工工资算
     */
    private Integer socialSecurityBySalary;

    /**
     * 公积金基数
     */
    private Double houseFundMin;
    /**
     * Pairs with houseFundMin; nothing in this class checks that the minimum is not above the
     * maximum.
     */
    private Double houseFundMax;
    /**
     * 默认公积金基数
     */
    private Double houseFundDefault;
    /**
     * 公积金个人上缴比例
     */
    private Double houseFundPersonalPer;
    /**
     * 公积金公司上缴比例
     */
    private Double houseFundCompanyPer;
    /**
     * 是否按员工工资算
     */
    private Integer houseFundBySalary;

    /**
     * 养老金基数
     */
    private Double endowMin;
    /**
     * The endowment range has no check either; keeping Min no greater than Max is left to whoever
     * fills the object.
     */
    private Double endowMax;

    /**
     * 近五年养老金个人基数
     */
    private Double endowCMin;
    /**
     * The C-prefixed range is stored apart from endowMin/endowMax and may be set independently of
     * it.
     */
    private Double endowCMax;
    /**
     * 近五年养老金个人上缴比例
     */
    private Double endowLCityPP;
    /**
     * 近五年养老金公司上缴比例
     */
    private Double endowLCityCP;
    /**
     * 近五年养老金全国个人上缴比例
     */
    private Double endowLCtryPP;
    /**
     * 近五年养老金全国公司上缴比例
     */
    private Double endowLCtryCP;

    /**
     * The F-prefixed group mirrors the L-prefixed one, with a city and a Ctry pair of PP and CP
     * each; no link between the two groups is enforced.
     */
    private Double endowFCityPP;
    private Double endowFCityCP;
    /**
     * 近五年养老金个人全国上缴比例
     */
    private Double endowFCtryPP;
    /**
     * 近五年养老金公司全国上缴比例
     */
    private Double endowFCtryCP;

    /**
     * 医疗基数
     */
    private Double medicalMin;
    private Double medicalMax;

    /**
     * 近五年医疗个人基数
     */
    private Double medicalCMin;
    private Double medicalCMax;
    /**
     * 近五年医疗个人上缴比例
     */
    private Double medicalLCityPP;
    /**
     * Only the medical fields add a Plus value after each rate, so each medical group holds eight
     * values instead of four.
     */
    private Double medicalLCityPlus;
    /**
     * 近五年医疗公司上缴比例
     */
    private Double medicalLCityCP;
    private Double medicalLCityCPlus;
    /**
     * 近五年医疗全国个人上缴比例
     */
    private Double medicalLCtryPP;
    private Double medicalLCtryPlus;
    /**
     * 近五年医疗全国公司上缴比例
     */
    private Double medicalLCtryCP;
    private Double medicalLCtryCPlus;

    /**
     * The F medical group repeats the same eight-field layout as the L group above it.
     */
    private Double medicalFCityPP;
    private Double medicalFCityPlus;
    private Double medicalFCityCP;
    private Double medicalFCityCPlus;
    private Double medicalFCtryPP;
    private Double medicalFCtryPlus;
    /**
     * 近五年医疗公司全国上缴比例
     */
    private Double medicalFCtryCP;
    private Double medicalFCtryCPlus;

    /**
     * 失业基数
     */
    private Double unemployMin;
    private Double unemployMax;

    /**
     * 近五年失业个人基数
     */
    private Double unemployCMin;
    private Double unemployCMax;
    /**
     * 近五年失业个人上缴比例
     */
    private Double unemployLCityPP;
    /**
     * 近五年失业公司上缴比例
     */
    private Double unemployLCityCP;
    /**
     * 近五年失业全国个人上缴比例
     */
    private Double unemployLCtryPP;
    /**
     * 近五年失业全国公司上缴比例
     */
    private Double unemployLCtryCP;
    /**
     * The F-prefixed group has the same four-field shape as for the other insurance types.
     */
    private Double unemployFCityPP;
    private Double unemployFCityCP;
    /**
     * 近五年失业个人全国上缴比例
     */
    private Double unemployFCtryPP;
    /**
     * 近五年失业公司全国上缴比例
     */
    private Double unemployFCtryCP;

    /**
     * 工伤保险基数
     */
    private Double injuryMin;
    private Double injuryMax;
    /**
     * 近五年工伤保险个人基数
     */
    private Double injuryCMin;
    private Double injuryCMax;
    /**
     * 近五年工伤保险个人上缴比例
     */
    private Double injuryLCityPP;
    /**
     * 近五年工伤保险公司上缴比例
     */
    private Double injuryLCityCP;
    /**
     * 近五年工伤保险全国个人上缴比例
     */
    private Double injuryLCtryPP;
    /**
     * 近五年工伤保险全国公司上缴比例
     */
    private Double injuryLCtryCP;
    private Double injuryFCityPP;
    private Double injuryFCityCP;
    /**
     * 近五年工伤保险个人全国上缴比例
     */
    private Double injuryFCtryPP;
    /**
     * 近五年工伤保险公司全国上缴比例
     */
    private Double injuryFCtryCP;
    /**
     * 生育保险基数
     */
    private Double maternityMin;
    private Double maternityMax;
    /**
     * 近五年生育保险个人基数
     */
    private Double maternityCMin;
    private Double maternityCMax;
    /**
     * 近五年生育保险个人上缴比例
     */
    private Double maternityLCityPP;
    /**
     * 近五年生育保险公司上缴比例
     */
    private Double maternityLCityCP;
    /**
     * 近五年生育保险全国个人上缴比例
     */
    private Double maternityLCtryPP;
    /**
     * 近五年生育保险全国公司上缴比例
     */
    private Double maternityLCtryCP;
    private Double maternityFCityPP;
    private Double maternityFCityCP;
    /**
     * 近五年生育保险个人全国上缴比例
     */
    private Double maternityFCtryPP;
    /**
     * 近五年生育保险公司全国上缴比例
     */
    private Double maternityFCtryCP;
    
    /**
     * Integer flag like the BySalary fields; its allowed values are not fixed by this class.
     */
    private Integer needFiveBase;
}
