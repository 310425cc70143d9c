/*
 * Declares one lookup of registered app portals by start index and code.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.mobile.IxtavanAppPortal;

import java.util.Collection;

public interface AppPortalDao {
  Collection<IxtavanAppPortal> getAllRegisted(int startIndex, String code);
}
