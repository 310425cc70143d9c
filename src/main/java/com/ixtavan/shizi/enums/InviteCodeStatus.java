/*
 * Invite code states by status: 0 unused, 1 used, 2 discarded.
 */
package com.ixtavan.shizi.enums;

public enum InviteCodeStatus {
    used(1, "已使用"),
    unused(0, "未使用"),
    discasd(2, "已废弃"),;

    private int status;
    private String desc;

    private InviteCodeStatus(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * An unknown status gives unused rather than null, so fromStatus(7) returns unused, whose
     * status is 0.
     */
    public static InviteCodeStatus fromStatus(int status) {
        for (InviteCodeStatus inviteCodeStatus : InviteCodeStatus.values()) {
            if (inviteCodeStatus.getStatus() == status) {
                return inviteCodeStatus;
            }
        }
        return InviteCodeStatus.unused;
    }
}
