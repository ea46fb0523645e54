/*
 * Builds file paths inside a directory. getFile only forms the path, while createFile also makes
 * missing directories and an empty file, returning null if any step fails.
 */
package com.brideno.refactor.download;

import java.io.File;
import java.io.IOException;

public class LVAFileHelper {

    public static File getFile(String nameFile, String dir) {
        File documentsDir = new File(dir);
        return new File(documentsDir, nameFile);
    }

    public static File createFile(String nameFile, String dir) {
        File documentsDir = new File(dir);
        boolean success = true;
        if (!documentsDir.exists()) {
            success = documentsDir.mkdirs();
        }
        if (success) {
            File file = new File(documentsDir, nameFile);
            // An existing file is returned as it is, without truncation.
            if (!file.exists()) {
                try {
                    success = file.createNewFile();
                } catch (IOException e) {
                    success = false;
                    e.printStackTrace();
                }
            }
            if (success) {
                return file;
            }
        }
        // Reached when mkdirs or createNewFile fails or throws.
        return null;
    }
}
