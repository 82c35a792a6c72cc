/*
 * Records and checks a hash of a work file's last-modified time, so the code can tell whether
 * thumbnail.png or export.fpng changed since the key was written. updateKeyFile writes that hash
 * into a .keys file under StoragePaths.getKeysDir(), in a folder named by the hashed lesson path.
 * verifyKeyFile recomputes the hash and compares it with that file's content. verifyKeyFile hashes
 * the absolute form of lessonPath while updateKeyFile hashes it as given, so both reach the same
 * folder only when callers pass an absolute path.
 */
package com.sysalor.drawshow.util;

import com.sysalor.drawshow.storage.StoragePaths;

import java.io.File;

public class KeyFileUtils {

    public static void updateKeyFile(String lessonPath, String fileName) {
        File file = new File(lessonPath, fileName);

        // Nothing is written for a missing file. A name ending in neither known suffix creates the
        // folder but writes no key.
        if (file.exists()) {
            String fileDate = file.lastModified() + "";
            String keyValue = HashUtil.hash(fileDate);
            String keyFileDir = StoragePaths.getKeysDir() + HashUtil.hash(lessonPath);
            File f = new File(keyFileDir);

            if (!f.exists()) {
                f.mkdirs();
            }

            if (fileName.endsWith("thumbnail.png")) {
                FileUtils.writeText(keyFileDir + File.separator + "thumbnail.keys", keyValue);
                LogUtil.logDebug("密钥", keyFileDir + File.separator + "thumbnail.keys");
            }

            if (fileName.endsWith("export.fpng")) {
                FileUtils.writeText(keyFileDir + File.separator + "export.keys", keyValue);
                LogUtil.logDebug("密钥", keyFileDir + File.separator + "export.keys");
            }
        }
    }


    public static boolean verifyKeyFile(String lessonPath, String fileName) {
        try {
            File file1 = new File(lessonPath);

            String bakFileName = "001";
            // Any other file name keeps the fixed text "001" as the expected value.
            switch (fileName) {
                case "thumbnail.png":
                    bakFileName = FileUtils.readTextFile(StoragePaths.getKeysDir() + HashUtil.hash(file1.getAbsolutePath()) + File.separator + "thumbnail.keys");
                    break;
                case "export.fpng":
                    bakFileName = FileUtils.readTextFile(StoragePaths.getKeysDir() + HashUtil.hash(file1.getAbsolutePath()) + File.separator + "export.keys");
                    break;
            }

            File file = new File(lessonPath, fileName);
            String srcFileName = HashUtil.hash(file.lastModified() + "");
            LogUtil.logDebug("密钥1", srcFileName);
            LogUtil.logDebug("密钥2", bakFileName);

            // The comparison is exact: writeText stores the hash without a line break and
            // readTextFile drops line breaks, so an unchanged timestamp compares equal. Any
            // exception gives false.
            return srcFileName.equals(bakFileName);
        } catch (Exception e) {
        }

        return false;
    }
}
