/*
 * Pages through all organizations with getOrgInfoByPage, 1000 per request, and indexes each one
 * twice: by its full name in one map and by its short name in the other. Both maps are built as
 * locals and then assigned to the volatile fields, so a rebuild replaces the cache as a whole.
 * querySame, addCache and delCache each call loadIfNeeded first, and that call runs the full load
 * the first time. After that, addCache and delCache keep the maps current one id at a time. Every
 * lookup and update passes through key, so " ABC Edu" and "abcedu" reach the same entry.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.DmOrgInfoDao;
import com.ixtavan.shizi.po.mobile.DmOrgInfo;
import com.ixtavan.shizi.service.SimilarlyCheckService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Keeps the organizations' names and short names in memory, each mapped to the ids of the
 * organizations that carry it. Names are compared without blanks and case. The cache is read
 * from the organizations on first use and by refreshOrgCache.
 */
@Service
public class SimilarlyCheckServiceImpl implements SimilarlyCheckService {

    /**
     * The loop below stops only at the first null or empty page, so a total that is an exact
     * multiple of 1000 costs one extra empty query.
     */
    private static final int PAGE_SIZE = 1000;

    @Autowired
    private DmOrgInfoDao dmOrgInfoDao;

    /**
     * Null until the first load completes, and loadIfNeeded uses that as its not-loaded flag.
     */
    private volatile ConcurrentHashMap<String, Set<Long>> names;
    private volatile ConcurrentHashMap<String, Set<Long>> shortNames;

    @Override
    public synchronized void refreshOrgCache() {
        // Building into fresh maps means readers keep the previous maps until the assignments at
        // the end.
        ConcurrentHashMap<String, Set<Long>> n = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, Set<Long>> s = new ConcurrentHashMap<>();
        // There is no upper bound on pages, and only a null or empty page ends the scan.
        for (int page = 1;; page++) {
            List<DmOrgInfo> orgs = dmOrgInfoDao.getOrgInfoByPage(page, PAGE_SIZE);
            if (orgs == null || orgs.isEmpty()) {
                break;
            }
            for (DmOrgInfo org : orgs) {
                // put skips an org whose id is null or whose name is blank after normalizing, so
                // that org can sit in one map and not the other.
                put(n, org.getName(), org.getId());
                put(s, org.getShortName(), org.getId());
            }
        }
        // Once names is assigned, loadIfNeeded stops triggering loads.
        names = n;
        shortNames = s;
    }

    /**
     * Returns the ids under "name" for orgName and under "shortName" for the second argument, the
     * short name; both lists are always there, and may be empty.
     */
    @Override
    public Map<String, List<Long>> querySame(String orgName, String address) {
        loadIfNeeded();
        Map<String, List<Long>> result = new HashMap<>();
        // get returns a new list, so a caller that changes it does not change the cache.
        result.put("name", get(names, orgName));
        result.put("shortName", get(shortNames, address));
        return result;
    }

    @Override
    public void addCache(Long orgId, String orgName, String address) {
        loadIfNeeded();
        // This only adds the id. For a rename, the caller has to call delCache with the old names
        // and then addCache with the new ones.
        put(names, orgName, orgId);
        put(shortNames, address, orgId);
    }

    @Override
    public void delCache(Long orgId, String orgName, String address) {
        loadIfNeeded();
        // The key stays behind with an empty set, and get then returns it as an empty list.
        remove(names, orgName, orgId);
        remove(shortNames, address, orgId);
    }

    /**
     * Double-checked on the volatile field. refreshOrgCache is synchronized on the same object, so
     * the nested call re-enters the lock it already holds.
     */
    private void loadIfNeeded() {
        if (names == null) {
            synchronized (this) {
                if (names == null) {
                    refreshOrgCache();
                }
            }
        }
    }

    private static String key(String name) {
        if (name == null) {
            return null;
        }
        // Example: " ABC  Edu " becomes "abcedu". A string of only blanks becomes empty and is
        // turned into null, so it is never stored or matched.
        String k = name.replaceAll("\\s+", "").toLowerCase();
        return k.isEmpty() ? null : k;
    }

    private static void put(ConcurrentHashMap<String, Set<Long>> cache, String name, Long id) {
        String k = key(name);
        if (k == null || id == null) {
            return;
        }
        // If two threads create a set for the same key at once, putIfAbsent lets only one set in,
        // and the other thread adopts it, so neither id is lost.
        Set<Long> ids = cache.get(k);
        if (ids == null) {
            ids = ConcurrentHashMap.newKeySet();
            Set<Long> old = cache.putIfAbsent(k, ids);
            if (old != null) {
                ids = old;
            }
        }
        ids.add(id);
    }

    private static void remove(ConcurrentHashMap<String, Set<Long>> cache, String name, Long id) {
        String k = key(name);
        if (k == null) {
            return;
        }
        Set<Long> ids = cache.get(k);
        if (ids != null) {
            ids.remove(id);
        }
    }

    private static List<Long> get(Map<String, Set<Long>> cache, String name) {
        String k = key(name);
        Set<Long> ids = k == null ? null : cache.get(k);
        return ids == null ? new ArrayList<Long>() : new ArrayList<>(ids);
    }
}
