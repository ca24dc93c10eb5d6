package com.star.lockpattern.util;

import com.star.lockpattern.widget.LockPatternView;

import java.security.MessageDigest;
import java.util.List;

/**
 * Stand-in for the com.star.lockpattern utility (not served): a(List) turns a pattern into the
 * SHA-1 digest of its point indexes, the form kept in the local cache.
 */
public class LockPatternUtil {

    public static byte[] a(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return new byte[0];
        }
        byte[] res = new byte[pattern.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = (byte) pattern.get(i).e();
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(res);
        } catch (Exception e) {
            return res;
        }
    }
}
