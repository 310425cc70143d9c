/*
 * Builds and checks login tokens that carry two user ids, two account ids and an issue time.
 * generateToken joins the four ids and the current millis with underscores, appends an MD5 hex
 * digest made by genSecretResult, and Base64-encodes the whole string. resolveToken reverses this,
 * recomputes the digest and returns a Token only when the digests match and not every id is zero.
 * The getUid, getSuperUid, getAccountId and getTimestamp helpers each resolve the token again and
 * return one field or null. needRelogin takes a resolved Token and asks CasProcessor whether
 * either of its accounts changed since the issue time.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.cas.client.processors.CasProcessor;
import com.google.common.collect.Sets;

import java.util.Calendar;
import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenUtil {


    private static final Logger logger = LoggerFactory.getLogger(TokenUtil.class);
    /**
     * Appended last to the digest input; changing it makes every earlier token fail resolveToken.
     */
    private static final String MD5_KEY = "";

    /**
     * Decoded token fields, set directly by resolveToken; the explicit getters and setters below
     * take the place of the ones Lombok would generate.
     */
    @Data
    @EqualsAndHashCode
    @ToString
    public static class Token {
        int loginUid;
        int dataUid;
        int loginAccountId;
        int dataAccountId;
        /**
         * Issue time in epoch millis, taken from System.currentTimeMillis when the token is built.
         */
        long timeStamp;

        public int getLoginUid() {
            return loginUid;
        }

        public int getDataUid() {
            return dataUid;
        }

        public int getLoginAccountId() {
            return loginAccountId;
        }

        public int getDataAccountId() {
            return dataAccountId;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public void setLoginUid(int loginUid) {
            this.loginUid = loginUid;
        }

        public void setDataUid(int dataUid) {
            this.dataUid = dataUid;
        }

        public void setLoginAccountId(int loginAccountId) {
            this.loginAccountId = loginAccountId;
        }

        public void setDataAccountId(int dataAccountId) {
            this.dataAccountId = dataAccountId;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }
    }

    /**
     * Uses the same uid for login and data and the same account for both, so getUid and
     * getSuperUid return the same value for such tokens.
     */
    public static String generateToken(int openRoleUid, int accountId) {
        return generateToken(openRoleUid, openRoleUid, accountId, accountId);
    }

    /**
     * Returns the data uid, not the login uid; null when the token does not resolve.
     */
    public static Integer getUid(String token) {
        TokenUtil.Token tmp = TokenUtil.resolveToken(token);
        if (tmp == null) {
            return null;
        } else {
            return tmp.dataUid;
        }
    }

    public static Integer getSuperUid(String token) {
        TokenUtil.Token tmp = TokenUtil.resolveToken(token);
        if (tmp == null) {
            return null;
        } else {
            return tmp.loginUid;
        }
    }

    /**
     * Returns the login account id, not the data account id.
     */
    public static Integer getAccountId(String token) {
        TokenUtil.Token tmp = TokenUtil.resolveToken(token);
        if (tmp == null) {
            return null;
        } else {
            return tmp.loginAccountId;
        }
    }

    public static Long getTimestamp(String token) {
        TokenUtil.Token tmp = TokenUtil.resolveToken(token);
        if (tmp == null) {
            return null;
        } else {
            return tmp.timeStamp;
        }
    }

    public static String generateToken(int loginUid, int dataUid, int loginAccountId, int dataAccountId) {
        // The issue millis are both a token field and digest input, so tokens for the same ids
        // differ unless built in the same millisecond.
        long timeStamp = System.currentTimeMillis();
        String secretResult = genSecretResult(loginUid, dataUid, loginAccountId, dataAccountId, timeStamp);
        StringBuilder token = new StringBuilder();
        // Layout is loginUid_dataUid_loginAccountId_dataAccountId_timeStamp_digest; resolveToken
        // reads the parts back by these positions, so the order must not change.
        token.append(loginUid).append("_").append(dataUid).append("_").append(loginAccountId).append("_").append(dataAccountId).append("_").append(timeStamp).append("_").append(secretResult);
        return Base64.encodeBase64String(token.toString().getBytes());
    }


    /**
     * 功能 生成密码
     * @param loginUid
     * @param dataUid
     * @param loginAccountId
     * @param dataAccountId
     * @param timeStamp
     * @return
     */
    private static String genSecretResult(int loginUid, int dataUid, int loginAccountId, int dataAccountId, long timeStamp) {
        StringBuilder secretWord = new StringBuilder();
        // Concatenates loginUid, dataUid, loginAccountId, timeStamp and MD5_KEY; md5Hex returns 32
        // lowercase hex characters, compared as text in resolveToken.
        secretWord.append(loginUid).append(dataUid).append(loginAccountId).append(timeStamp).append(MD5_KEY);
        return DigestUtils.md5Hex(secretWord.toString());
    }


    public static Token resolveToken(String token) {

        //恢复成uid和暗号
        try {
            byte[] k = Base64.decodeBase64(token);
            // A null or empty token decodes to no bytes and is rejected here.
            if (k == null || k.length == 0) {
                return null;
            }
            String code = new String(k);
            String[] partStr = code.split("_");
            // Fewer than six parts means a malformed token; parts after the sixth are ignored.
            if (partStr.length < 6) {
                return null;
            }

            //该token是否无效
            TokenUtil.Token result = new TokenUtil.Token();
            // Integer.valueOf and Long.valueOf throw on non-numeric parts, which the catch below
            // turns into a null result with a warning.
            result.loginUid = Integer.valueOf(partStr[0]);
            result.dataUid = Integer.valueOf(partStr[1]);
            result.loginAccountId = Integer.valueOf(partStr[2]);
            result.dataAccountId = Integer.valueOf(partStr[3]);
            result.timeStamp = Long.valueOf(partStr[4]);

            String oldSecretResult = partStr[5];
            String newSecretResult = genSecretResult(result.loginUid, result.dataUid, result.loginAccountId, result.dataAccountId, result.timeStamp);
            // Recomputing the digest from the decoded fields rejects a token whose digested fields
            // were changed after generation.
            if (!oldSecretResult.equals(newSecretResult)) {
                return null;
            }
            // Ids that are all zero are rejected even when the digest matches.
            if (result.loginUid == 0 && result.dataUid == 0 && result.loginAccountId == 0 && result.dataAccountId == 0) {
                logger.info("roleUid=0,token=" + token);
                return null;
            }
            return result;

        } catch (Exception e) {
            logger.warn("Can't restore uid from authToken " + token, e);
        }
        return null;
    }

    /**
     * A null token means no relogin is needed. The set merges equal login and data account ids, so
     * CasProcessor is asked once per distinct account, and the first changed account returns true.
     */
    public static boolean needRelogin(TokenUtil.Token token) {
        if (token == null) {
            return false;
        }
        Set<Integer> accountIds = Sets.newHashSetWithExpectedSize(2);
        accountIds.add(token.getLoginAccountId());
        accountIds.add(token.getDataAccountId());
        for (Integer accountId : accountIds) {
            if (CasProcessor.isAccountChanged(accountId, token.getTimeStamp())) {
                return true;
            }
        }
        return false;
    }


    public static void main(String[] args) {
        System.out.println(LocalDate.now().withMonthOfYear(8).withDayOfMonth(1).toDate().getTime());
        System.out.println(LocalDate.now().plusDays(1).toDate().getTime());
        String s = generateToken(8124, 42935);
        Integer i = getUid(s);
        System.out.println(s);
        System.out.println(i);
        System.out.println(getUid(""));
        System.out.println(getUid(""));
        System.out.println(getUid(""));
        System.out.println(getUid(""));
        System.out.println(getUid(""));
        System.out.println(getUid(""));
        System.out.println(System.currentTimeMillis());

    }

    public static void main2(String[] args) {
        // Starts from the first day of the current month with minutes, seconds and millis cleared,
        // then prints each day until now.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        System.out.println(cal.getTime().getTime());
        Calendar today = Calendar.getInstance();

        while (cal.before(today)) {
            System.out.println(cal.getTime());
            cal.add(Calendar.DATE, 1);
        }
    }

}
