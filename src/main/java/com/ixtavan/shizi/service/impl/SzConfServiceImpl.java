/*
 * Passes a client's configuration straight through to SzConfDao: reads come back as a key-to-value
 * map for the requested keys, and writes save a whole map under one client id.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.SzConfDao;
import com.ixtavan.shizi.service.SzConfService;

import java.util.Collection;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Settings of a client (manager or account id), kept in yunying.sz_conf.
 */
@Service
public class SzConfServiceImpl implements SzConfService {

    @Autowired
    private SzConfDao szConfDao;

    @Override
    public Map<String, String> getConf(int clientId, Collection<String> confKey) {
        return szConfDao.get(clientId, confKey);
    }

    @Override
    public void setConf(int clientId, Map<String, String> confMap) {
        szConfDao.save(clientId, confMap);
    }
}
