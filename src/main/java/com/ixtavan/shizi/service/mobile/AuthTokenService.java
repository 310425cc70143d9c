package com.ixtavan.shizi.service.mobile;

import java.util.List;

/**
 * Permission lookup keyed by a String, unlike the int user id taken by AppPortalService.
 */
public interface AuthTokenService {
    /**
     * 根据userId查询当前用户的权限列表
     * @param param 用户userId
     * @return 返回权限列表
     */
    List<String> getAuthToken(String param);
    
}
