/*
 * Extends CommonDao over InviteCode with per-mid reads, a paged list, bulk disabling, and moving
 * codes from one mid to another. It also offers two batch queries over codes and ids.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.InviteCode;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface InviteCodeDao extends CommonDao<InviteCode, Long> {

    InviteCode getOne(Integer mid);

    List<InviteCode> getByMid(Integer mid, PageDto page);

    void disableByMid(Integer mid);

    void transferAllInviteCode(Integer from, Integer to);

    List<String> getCodeListByCodes(Collection<String> codes);

    /**
     * The result is a Map keyed by Long id, so each id maps to at most one Integer mid.
     */
    Map<Long, Integer> getMidsByIds(Collection<Long> ids);
}
