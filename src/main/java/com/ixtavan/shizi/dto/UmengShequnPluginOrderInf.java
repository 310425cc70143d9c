/*
 * Holds one order record as plain fields with snake_case accessors. Both timestamp fields are set
 * from epoch milliseconds and read back as java.sql.Timestamp, so callers write a long and get a
 * Timestamp. The other setters store their argument unchanged. Primitive fields default to zero
 * and boxed ones to null, except remain_confirm_revenue, which starts at zero.
 */
package com.ixtavan.shizi.dto;

import java.io.Serializable;
import java.sql.Timestamp;

public class  UmengShequnPluginOrderInf implements Serializable {

    private Long id;
    private String  purchase_id;
    private String  platform_trade_no;
    /**
     * type, amount and pay_money are primitives, so they read as 0 until set and can never hold
     * null.
     */
    private int type;
    private long amount;
    private String  customer_name;
    private Timestamp transaction_time;
    private String mobile;
    private String order_lesson_number;
    private Integer confirm_type;
    /**
     * Starts at 0 rather than null, so the getter returns 0 on a fresh instance; only
     * setRemain_confirm_revenue(null) makes it null.
     */
    private Long remain_confirm_revenue = 0l;
    private long pay_money;
    private Timestamp  pay_time;
    private String product_code;

    /**
     * Wraps the millisecond value in a new Timestamp; for example, 1000 gives one second after
     * 1970-01-01 00:00:00 UTC. No setter takes a Timestamp, so this is the only way to assign the
     * field.
     */
    public void setTransaction_time(long transaction_time) {
        this.transaction_time = new Timestamp(transaction_time);
    }

    public void setPay_time(long pay_time) {
        this.pay_time = new Timestamp(pay_time);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPurchase_id() {
        return purchase_id;
    }

    public void setPurchase_id(String purchase_id) {
        this.purchase_id = purchase_id;
    }

    public String getPlatform_trade_no() {
        return platform_trade_no;
    }

    public void setPlatform_trade_no(String platform_trade_no) {
        this.platform_trade_no = platform_trade_no;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    /**
     * Returns null until setTransaction_time has been called.
     */
    public Timestamp getTransaction_time() {
        return transaction_time;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrder_lesson_number() {
        return order_lesson_number;
    }

    public void setOrder_lesson_number(String order_lesson_number) {
        this.order_lesson_number = order_lesson_number;
    }

    public Integer getConfirm_type() {
        return confirm_type;
    }

    public void setConfirm_type(Integer confirm_type) {
        this.confirm_type = confirm_type;
    }

    public Long getRemain_confirm_revenue() {
        return remain_confirm_revenue;
    }

    public void setRemain_confirm_revenue(Long remain_confirm_revenue) {
        this.remain_confirm_revenue = remain_confirm_revenue;
    }

    public long getPay_money() {
        return pay_money;
    }

    public void setPay_money(long pay_money) {
        this.pay_money = pay_money;
    }

    /**
     * Returns null until setPay_time has been called.
     */
    public Timestamp getPay_time() {
        return pay_time;
    }

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }
}
