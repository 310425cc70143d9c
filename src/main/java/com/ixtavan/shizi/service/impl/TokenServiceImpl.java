/*
 * Keeps an in-memory cache of tokens keyed by app id, which getByAppId serves without touching the
 * database. init fills it from all stored tokens at startup, and loadNew runs every ten minutes to
 * merge in tokens changed after the last load. Entries are only added or replaced, never removed.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.TokenDao;
import com.ixtavan.shizi.po.services.Token;
import com.ixtavan.shizi.service.TokenService;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TokenServiceImpl implements TokenService {

    @Autowired
    private TokenDao tokenDao;

    private Date last;

    /**
     * A concurrent map, since request threads read it while the scheduler thread writes it.
     */
    private Map<String, Token> tokenByAppId = new ConcurrentHashMap<>();

    private static final Logger logger = LoggerFactory.getLogger(TokenServiceImpl.class);

    @Override
    public Token getByAppId(String appId) {
        return tokenByAppId.get(appId);
    }

    @PostConstruct
    protected void init() {
        logger.info("Init tokens start.");
        this.last = new Date();
        Collection<Token> tokens = tokenDao.getAll();
        logger.info("All tokens size {}", tokens.size());
        if (!CollectionUtils.isEmpty(tokens)) {
            for (Token token : tokens) {
                tokenByAppId.put(token.getAppId(), token);
            }
        }
        logger.info("Init tokens finished.");
    }

    @Override
    @Scheduled(fixedRate = 600000L, initialDelay = 600000L)
    public void loadNew() {
        // Taken before the query and stored as the new last only after merging, so a change made
        // during the query is fetched again next time instead of being missed.
        Date now = new Date();
        logger.info("Load tokens has been changed after {}", last);
        Collection<Token> tokens = tokenDao.getUpdatedAfter(last);
        logger.info("Tokens have been changed after {}, size {}", last, tokens.size());
        if (!CollectionUtils.isEmpty(tokens)) {
            for (Token token : tokens) {
                tokenByAppId.put(token.getAppId(), token);
            }
        }
        logger.info("Load tokens have been changed after {} finished.", last);
        this.last = now;
    }
}
