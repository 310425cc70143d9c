package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

/**
 * A video meeting as the meeting service lists it.
 */
@Data
public class VideoMeetingDto {
}
