package com.ixtavan.shizi.dto.mobile.response;

import java.util.List;

import lombok.Data;

/**
 * Reply of the staff service with the superiors of a user.
 */
@Data
public class SuperPointResponse {
    private List<UserSuperPoint> data;
}
