/*
 * Declares statistics queries that return StatisticsDetail, either one aggregate or a list. Each
 * query takes an AnalysisRequest plus a scope, given either as a Manager or as a bare Integer mid
 * with a collection of mids.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.request.AnalysisRequest;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.StatisticsDetail;

import java.util.Collection;
import java.util.List;

public interface AnalysisDao {

    StatisticsDetail getDetail(Manager manager, AnalysisRequest req);

    StatisticsDetail getAdditionDetail(Manager manager, AnalysisRequest req);

    /**
     * granularity is a plain int, so nothing in the signature limits which values callers may
     * pass.
     */
    List<StatisticsDetail> getSingleDetailsByTime(Manager manager, AnalysisRequest req, int granularity);

    /**
     * Unlike the Manager-based queries, both role variants take a bare mid, a collection of mids
     * and a containsRole flag. The single variant also takes an int roleType.
     */
    List<StatisticsDetail> getAdditionDetailsByRole(Integer mid, AnalysisRequest req, Collection<Integer> mids,
            boolean containsRole);

    List<StatisticsDetail> getSingleDetailsByRole(Integer mid, AnalysisRequest req, Collection<Integer> mids,
            boolean containsRole, int roleType);

    /**
     * Subject filters use Long subject ids, while the role filters use Integer mids.
     */
    List<StatisticsDetail> getDetailsBySubject(Manager manager, AnalysisRequest req, Collection<Long> subjectIds);

    List<StatisticsDetail> getDetailsBySubjectDay(Manager manager, AnalysisRequest req, Collection<Long> subjectIds);
}
