/*
 * Decides whether one manager may act on another, by comparing bit-flag type codes and ids.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.po.manager.Manager;

public final class AuthUtils {
    public static boolean canOpt(Manager sourceManager, Manager targetManager) {
        if (null == targetManager || null == sourceManager) {
            return false;
        }
        // Passes for the same type and id, or when target's type bits are a strict subset of
        // source's. For source 3 and target 1: 3^1 = 2, 2&1 = 0.
        return (sourceManager.getType() ^ targetManager.getType()) == 0
                && sourceManager.getId() == targetManager.getId()
                || ((sourceManager.getType() ^ targetManager.getType()) & targetManager.getType()) == 0
                && (sourceManager.getType() ^ targetManager.getType()) != 0;
    }
}
