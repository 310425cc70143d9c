/*
 * Caches the permissions fetched once through AccountApiFacade with the prefix yunying_shizi_,
 * right after injection. init() fills three views from that one fetch: an id-indexed map, the
 * subset whose tag is in extPermissionTags, and a tree grouped from that subset. Readers get
 * either copies or the shared cached objects, depending on their flag. No method here reloads the
 * data.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.cas.ac.dto.PermissionDto;
import com.ixtavan.cas.client.api.facade.AccountApiFacade;
import com.ixtavan.shizi.conf.PermissionTag;
import com.ixtavan.shizi.dao.PermissionCache;
import com.ixtavan.shizi.dto.manager.SzExtPermissionDto;
import com.ixtavan.shizi.dto.manager.SzExtPermissionTreeDto;
import com.ixtavan.shizi.util.PermissionsUtil;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class PermissionCacheImpl implements PermissionCache {

    @Autowired
    private AccountApiFacade accountApiFacade;
    
    /**
     * Set by init(); Maps.uniqueIndex makes it an immutable Guava map.
     */
    private Map<Integer, PermissionDto> cache;
    // ext表示只取sz扩展的权限列表，而不是全部的权限列表
    private List<SzExtPermissionDto> extPermissions;
    private List<SzExtPermissionTreeDto> extPermissionTree;
	/**
	 * Tags whose permissions become ext permissions; it holds a single tag.
	 */
	private Set<String> extPermissionTags = Sets
			.newHashSet(PermissionTag.PTAG_SET_STATISTICS_REVENUE);
    
    @PostConstruct
    public void init(){
        cache = Maps.newHashMap();
        List<PermissionDto> permissions = accountApiFacade.getPermissionsWithPrefix("yunying_shizi_");
        extPermissions = Lists.newArrayListWithExpectedSize(permissions.size());
        for(PermissionDto permissionDto : permissions){
            // Only tags in extPermissionTags pass. Other permissions stay in the id cache but stay
            // out of the ext list and the tree.
            if(!extPermissionTags.contains(permissionDto.getTag())){
                continue;
            }
            SzExtPermissionDto extPermission = new SzExtPermissionDto(permissionDto);
            extPermissions.add(extPermission);
        }
        // The tree is built from the filtered list, so it can only contain ext permissions.
        extPermissionTree = PermissionsUtil.groupingExtPermission(extPermissions, null);
        // uniqueIndex throws IllegalArgumentException if two permissions share an id, which makes
        // init() fail.
        cache = Maps.uniqueIndex(permissions, new Function<PermissionDto, Integer>() {
            @Override
            public Integer apply(PermissionDto obj) {
                return obj.getId();
            }
        });
    }
    
    @Override
    public PermissionDto getPermissionById(Integer id) {
        PermissionDto temp = cache.get(id);
        if(temp == null){
            return null;
        }
        // Returns a property copy so callers can change fields without altering the cached entry.
        // Unknown ids give null.
        PermissionDto result = new PermissionDto();
        BeanUtils.copyProperties(temp, result);
        return result;
    }

    @Override
    public List<SzExtPermissionTreeDto> getExtPermissionTree(boolean returnClone) {
        List<SzExtPermissionTreeDto> result;
        // true gives a new list of each element's deepClone(). false returns the cached list
        // itself, so a caller's changes are seen by every later caller.
        if(returnClone){
            result = Lists.newArrayListWithExpectedSize(extPermissionTree.size());
            for(SzExtPermissionTreeDto szPermissionDto : extPermissionTree){
                result.add(szPermissionDto.deepClone());
            }
        }else{
            result = extPermissionTree;
        }
        return result;
    }
    
    @Override
    public List<SzExtPermissionDto> getExtPermissions(boolean returnClone) {
        List<SzExtPermissionDto> result;
        // Same choice for the flat ext list: clones on true, the shared list on false.
        if(returnClone){
            result = Lists.newArrayListWithExpectedSize(extPermissions.size());
            for(SzExtPermissionDto szExtPermissionDto : extPermissions){
                result.add(szExtPermissionDto.deepClone());
            }
        }else{
            result = extPermissions;
        }
        return result;
    }
}
