/*
 * Carries the filters for a revenue query. These are a time interval and start, source and type, a
 * manager level with its mid and ancestor ids, a list of mids, and ordering and limit options.
 * Unset fields stay null except addition, which defaults to false, and containLower, which
 * defaults to true.
 */
package com.ixtavan.shizi.dto.request;

import com.ixtavan.shizi.enums.statistics.RevenueSource;

import lombok.Data;

import java.util.List;

@Data
public class RevenueInfoRequest extends Request implements Cloneable {
    private static final long serialVersionUID = 791587991105268310L;

    private String interval;
    private Long startTime;
    private String revenueSource;
    private Integer  managerType;
    private Boolean addition = false;
    private Integer extMid;
    private Integer revenueType;
    private Integer limit;
    private Integer order;
    private Integer orderStatus;

    private Integer mid;
    private Integer  m5id;
    private Integer  m4id;
    private Integer  m3id;
    private Integer  m2id;

    private List<Integer> mids;
   // ids 是本身 mid,是否包含下级（false:只看自己的收入,true：统计下级所有收入）
    private Boolean containLower = true;

    private Integer businessUnit;

    List<RevenueSource> revenueSources;

    @Override
    public RevenueInfoRequest clone() {
        try {
            // The base clone copies every field; pageDto is then replaced below.
            RevenueInfoRequest req = (RevenueInfoRequest) super.clone();
            // The copy gets its own paging object, so changing page or size on it leaves the
            // original untouched; with no paging object, none is created.
            if (getPageDto() != null) {
                req.setPageDto(getPageDto().clone());
            }
            return req;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
