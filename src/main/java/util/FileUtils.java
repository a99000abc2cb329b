/*
 * Joins a directory and a file name into one path through java.io.File.
 */
package util;

import java.io.File;

public final class FileUtils {
    public static String joinPath(String directory, String name) {
        return new File(directory, name).getPath();
    }
}
