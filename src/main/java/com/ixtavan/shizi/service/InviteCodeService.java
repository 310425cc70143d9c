/*
 * Declares invite code operations: generating codes either by type and count or by role ids and
 * region level, paged listing, and loading by one id or many. It also covers updating a code,
 * transferring codes from one id to a manager id, and resolving user roles and code strings.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.InviteCodeDto;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.InviteCode;
import com.ixtavan.shizi.po.UserRole;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface InviteCodeService {

    /**
     * Has the same name as the next method: this form takes a type and a code count, the other
     * takes role ids and a region level.
     */
    public List<InviteCodeDto> generateInviteCodes(Integer id, int type, int codeCount);

    public List<InviteCodeDto> generateInviteCodes(Integer id, List<String> roleIds, int regionLevel);

    public List<InviteCodeDto> list(Integer id, PageDto pages);

    /**
     * Takes a primitive long, while getByIds takes a collection of ids and returns a Map from each
     * Long id to its InviteCode.
     */
    public InviteCode getById(long id);

    public Map<Long, InviteCode> getByIds(Collection<Long> ids);

    public void update(InviteCode code);

    public InviteCode getOne(Integer uid);

    public void transferAllInviteCode(Integer id, Integer managerId);
    
    public List<UserRole> getUserRoleByIids(Collection<Long> iids);

    public List<String> getCodeListByCodes(Collection<String> lackRegularesCodes);
}
