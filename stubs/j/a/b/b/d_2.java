package j.a.b.b;

import org.apache.commons.io.FilenameUtils;

/**
 * Stand-in for an obfuscated file name helper: the extension without the dot, handed on to
 * commons-io.
 */
public class d_2 {

    public static String d(String name) {
        return FilenameUtils.getExtension(name);
    }
}
