/*
 * Declares sub-account creation and renaming plus batch id mapping between mids, channel strings
 * and Lm user ids. Every method declares Unirest's UnirestException and org.json's JSONException,
 * so callers must handle both.
 */
package com.ixtavan.shizi.service;

import com.mashape.unirest.http.exceptions.UnirestException;

import java.util.Collection;
import java.util.Map;

import org.json.JSONException;

public interface PanamaService {

    /**
     * createSubAccount and updateSubAccount both return a String.
     */
    String createSubAccount(String name, Integer mid, String protocol, String domain) throws UnirestException,
            JSONException;

    String updateSubAccount(Integer mid, String sourceName, String toSourceName) throws UnirestException, JSONException;

    /**
     * Each batch lookup returns a map keyed by its input type, so a duplicate input gives one
     * entry.
     */
    Map<String, Integer> getMidBySubChannelInfoMapByChannelInfos(Collection<String> channels) throws UnirestException,
            JSONException;

    Map<Integer, String> getLmAccountByMid(Collection<Integer> mids) throws UnirestException, JSONException;

    Map<Long, Integer> getMidByLmUserId(Collection<Long> lmUserIds) throws UnirestException, JSONException;

}
