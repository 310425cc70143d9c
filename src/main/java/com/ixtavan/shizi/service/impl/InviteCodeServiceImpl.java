/*
 * Generates random invite codes for a manager, stores each one with a quota of one use, and serves
 * lookups, listing, updates and transfers of codes through InviteCodeDao. New codes come from
 * randomCode() and are checked in batches against the table so that none repeats a stored code.
 * Results go back as DTOs built by toDto().
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.InviteCodeDao;
import com.ixtavan.shizi.dao.UserRoleDao;
import com.ixtavan.shizi.dto.InviteCodeDto;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.InviteCode;
import com.ixtavan.shizi.po.UserRole;
import com.ixtavan.shizi.service.InviteCodeService;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InviteCodeServiceImpl implements InviteCodeService {

    /**
     * 32 characters in 8 positions give 32^8 = 2^40, about 1.1 trillion, possible codes, so
     * clashes with stored codes are rare, and the retry loop below handles them.
     */
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final int CODE_LENGTH = 8;

    private final SecureRandom random = new SecureRandom();

    @Autowired
    private InviteCodeDao inviteCodeDao;
    @Autowired
    private UserRoleDao userRoleDao;

    /**
     * Makes codeCount new codes of the type for the manager (id), each usable once.
     */
    @Override
    public List<InviteCodeDto> generateInviteCodes(Integer id, int type, int codeCount) {
        // A negative codeCount makes this constructor throw IllegalArgumentException; zero skips
        // the loop and returns an empty list.
        Set<String> codes = new HashSet<String>(codeCount);
        while (codes.size() < codeCount) {
            Set<String> candidates = new HashSet<String>();
            // Each round draws only the number still missing, and the set keeps the draws distinct
            // within the round; for example, codeCount 5 with one draw already stored keeps 4, and
            // the next round draws 1.
            while (candidates.size() < codeCount - codes.size()) {
                candidates.add(randomCode());
            }
            // Codes already in the table are drawn again.
            candidates.removeAll(inviteCodeDao.getCodeListByCodes(candidates));
            // A candidate equal to one kept in an earlier round merges away here, and the outer
            // loop draws again.
            codes.addAll(candidates);
        }
        List<InviteCodeDto> result = new ArrayList<InviteCodeDto>(codeCount);
        // All codes made by one call share this creation time.
        Date now = new Date();
        for (String code : codes) {
            InviteCode inviteCode = new InviteCode();
            inviteCode.setMid(id);
            inviteCode.setCode(code);
            inviteCode.setType(type);
            inviteCode.setQuota(1);
            inviteCode.setUsed(0);
            inviteCode.setValid(1);
            inviteCode.setCreateTime(now);
            // Saved one by one, so a failure part way through leaves the earlier codes stored
            // without returning them.
            inviteCodeDao.saveOrUpdate(inviteCode);
            result.add(toDto(inviteCode));
        }
        return result;
    }

    /**
     * Nothing in the program asks for codes by roles and region level, so no form of it is known.
     */
    @Override
    public List<InviteCodeDto> generateInviteCodes(Integer id, List<String> roleIds, int regionLevel) {
        throw new UnsupportedOperationException("invite codes by roles and region level");
    }

    @Override
    public List<InviteCodeDto> list(Integer id, PageDto pages) {
        List<InviteCode> codes = inviteCodeDao.getByMid(id, pages);
        List<InviteCodeDto> result = new ArrayList<InviteCodeDto>(codes.size());
        for (InviteCode code : codes) {
            result.add(toDto(code));
        }
        return result;
    }

    @Override
    public InviteCode getById(long id) {
        return inviteCodeDao.getById(id);
    }

    @Override
    public Map<Long, InviteCode> getByIds(Collection<Long> ids) {
        Map<Long, InviteCode> result = new HashMap<Long, InviteCode>();
        // Keyed by id; ids the DAO returns nothing for are absent from the map.
        for (InviteCode code : inviteCodeDao.getByIds(ids)) {
            result.put(code.getId(), code);
        }
        return result;
    }

    @Override
    public void update(InviteCode code) {
        inviteCodeDao.saveOrUpdate(code);
    }

    @Override
    public InviteCode getOne(Integer uid) {
        return inviteCodeDao.getOne(uid);
    }

    @Override
    public void transferAllInviteCode(Integer id, Integer managerId) {
        inviteCodeDao.transferAllInviteCode(id, managerId);
    }

    @Override
    public List<UserRole> getUserRoleByIids(Collection<Long> iids) {
        return userRoleDao.getByIids(iids);
    }

    @Override
    public List<String> getCodeListByCodes(Collection<String> codes) {
        return inviteCodeDao.getCodeListByCodes(codes);
    }

    private String randomCode() {
        char[] code = new char[CODE_LENGTH];
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Each character is picked independently and uniformly from CODE_CHARS by the shared
            // SecureRandom.
            code[i] = CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length()));
        }
        return new String(code);
    }

    private InviteCodeDto toDto(InviteCode code) {
        InviteCodeDto dto = new InviteCodeDto();
        dto.setId(code.getId());
        dto.setCode(code.getCode());
        dto.setCreateTime(code.getCreateTime());
        // A null used or quota count reads as 0 in the DTO.
        dto.setUsed(code.getUsed() == null ? 0 : code.getUsed());
        dto.setQuota(code.getQuota() == null ? 0 : code.getQuota());
        dto.setMemo(code.getMemo());
        return dto;
    }
}
