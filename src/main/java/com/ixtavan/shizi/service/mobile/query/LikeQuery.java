/*
 * Declares a lookup by name and short name that returns Long id lists keyed by string.
 */
package com.ixtavan.shizi.service.mobile.query;

import java.util.List;
import java.util.Map;

public interface LikeQuery {

    Map<String, List<Long>> queryOrgNameAndShortName(String orgName, String orgShortName);
}
