package c.a.a.a.a;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for an obfuscated string helper: empty checks and null-safe equality, handed on to
 * commons-lang3.
 */
public class e_2 {

    public static boolean d(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean e(String s) {
        return StringUtils.isNotEmpty(s);
    }

    public static boolean c(String a, String b) {
        return StringUtils.equals(a, b);
    }
}
