/*
 * Holds a partner's identity, contact details, live and recorded account states, user limit and
 * enter URL; Lombok generates accessors for the outer and nested classes.
 */
package com.ixtavan.shizi.dto.crm.baijiacloud;

import lombok.Data;

@Data
public class Partner {
    private String partner_id;
    private String mobile;
    private String email;
    private ContactInfo contact_info;
    private LiveAccountInfo live_account_info;
    private VideoAccountInfo video_account_info;
    /**
     * Boxed Integer, so an absent limit stays null rather than defaulting to zero.
     */
    private Integer user_limit;
    private String enter_url;

    /** 合作方联系人信息 */
    @Data
    public static class ContactInfo {
        private String contact;
        private String product;
        private String company;
    }

    /** 直播账号信息 */
    @Data
    public static class LiveAccountInfo {
        private String account_type;
        private String charge_type;
        private String account_status;
    }

    /** 录播账号信息 */
    @Data
    public static class VideoAccountInfo {
        private String account_type;
        private String charge_type;
        private String account_status;
    }
}
