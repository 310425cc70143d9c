/*
 * Declares one lookup that returns IxtavanAppPortal entries for an int user id and a token, and
 * may throw BusinessException.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.mobile.IxtavanAppPortal;

import java.util.Collection;

public interface AppPortalService {
    public Collection<IxtavanAppPortal> getUserPortal(int userId, String token) throws BusinessException;
}
