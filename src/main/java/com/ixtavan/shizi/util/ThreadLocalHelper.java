package com.ixtavan.shizi.util;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import com.ixtavan.shizi.po.manager.Manager;

/**
 * State of the running request thread: the logged-in manager (set and cleared by the login
 * filter), and per-thread date formats, since SimpleDateFormat is not thread-safe.
 */
public class ThreadLocalHelper {

    private static final ThreadLocal<Manager> LOGIN_USER = new ThreadLocal<Manager>();

    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> UTC_SOLR_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format;
        }
    };

    private static final ThreadLocal<SimpleDateFormat> VIEW_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> VIEW_NO_TIME_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    private ThreadLocalHelper() {
    }

    public static void setLoginUser(Manager manager) {
        LOGIN_USER.set(manager);
    }

    public static Manager getLoginUser() {
        return LOGIN_USER.get();
    }

    public static void clearLoginUser() {
        LOGIN_USER.remove();
    }

    /**
     * The manager the request acts for at the top: the logged-in manager.
     */
    public static Manager getSuperAdmin() {
        return LOGIN_USER.get();
    }

    /**
     * Id of the manager the mobile request operates as: the logged-in manager's id, or null.
     */
    public static Integer getMobileOperationUid() {
        Manager manager = LOGIN_USER.get();
        return manager == null ? null : manager.getId();
    }

    /**
     * Id of the manager logged in on the mobile request, or null.
     */
    public static Integer getMobileSuperUid() {
        Manager manager = getSuperAdmin();
        return manager == null ? null : manager.getId();
    }

    /** yyyy-MM-dd */
    public static SimpleDateFormat getDateFormat() {
        return DATE_FORMAT.get();
    }

    /** The date form of solr queries, in UTC: yyyy-MM-dd'T'HH:mm:ss'Z' */
    public static SimpleDateFormat getUtcSolrDateFormat() {
        return UTC_SOLR_DATE_FORMAT.get();
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static SimpleDateFormat getViewDateFormat() {
        return VIEW_DATE_FORMAT.get();
    }

    /** yyyy-MM-dd */
    public static SimpleDateFormat getViewNoTimeDateFormat() {
        return VIEW_NO_TIME_DATE_FORMAT.get();
    }
}
