/*
 * Response bean pairing an adviser's contact, city and area ids with a manager's contact details
 * under a single mid, with Lombok-generated accessors that chain.
 */
package com.ixtavan.shizi.dto.services;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@NoArgsConstructor
@Accessors(chain = true)
public class TeacherManagerResponse {

    private Integer mid;
    
    private String adviser;
    
    private boolean member;
    
    private String adviserMobile;
    
    private String adviserAvatar;
    
    private String adviserEmail;
    
    private String adviserCity;
    
    private List<Long> adviserAreaIds;

    private String manager;

    private String managerEmail;

    private String managerMobile;

    /**
     * Sets only mid; every other field stays null, or false for member.
     */
    public TeacherManagerResponse(Integer mid) {
        this.mid = mid;
    }

    /**
     * Get-prefixed accessor for the primitive boolean, which Lombok would otherwise expose with an
     * is prefix.
     */
    public boolean getMember() {
        return member;
    }
}
