/*
 * Describes one node of a revenue source tree: name and stage are required, the integer codes are
 * optional, and subs holds child nodes. Callers build nodes through of(), as the required-args
 * constructor is private.
 */
package com.ixtavan.shizi.dto.statistics;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.springframework.beans.BeanUtils;

@Data
@RequiredArgsConstructor(access = AccessLevel.PRIVATE, onConstructor = @__(@ConstructorProperties({"name", "stage"})))
@NoArgsConstructor
public class RevenueSourceDto {
    @NonNull
    private String name;

    @NonNull
    private Integer stage;

    private Integer businessUnit;

    private Integer revenueSource;

    private Integer subRevenueSource;

    private List<RevenueSourceDto> subs;

    public static RevenueSourceDto of(@NonNull String name, @NonNull Integer stage) {
        return new RevenueSourceDto(name, stage);
    }

    public RevenueSourceDto cloneWithoutSubs() {
        RevenueSourceDto dto = new RevenueSourceDto();
        // Copies every property but subs, so the copy has null subs; a null name or stage here
        // fails in the Lombok @NonNull setter.
        BeanUtils.copyProperties(this, dto, "subs");
        return dto;
    }
}
