/*
 * Reads and writes String configuration values per int client id. getConf takes a collection of
 * keys and returns a map, and setConf takes a key-to-value map.
 */
package com.ixtavan.shizi.service;

import java.util.Collection;
import java.util.Map;

public interface SzConfService {

    Map<String, String> getConf(int clientId, Collection<String> confKey);

    void setConf(int clientId, Map<String, String> confMap);

}
