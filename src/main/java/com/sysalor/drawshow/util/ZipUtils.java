/*
 * Packs a tutorial for upload: zipTutorial stages selected files in a temporary folder under the
 * save directory, then zipFolder writes that folder as a zip beside it. addDirToZip walks the
 * folder recursively and addFileToZip streams each file into its entry. Any failure inside
 * zipTutorial surfaces as a RuntimeException carrying only the localized upload error message.
 */
package com.sysalor.drawshow.util;

import android.text.TextUtils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    // 打包教程为压缩文件
    public static String zipTutorial(String savePath, String explodePath, String tutorialName) throws Exception {
        // The staging folder is savePath/zipTemp/tutorialName; an existing one is deleted first,
        // so leftovers under this tutorialName are dropped.
        File tempDir = new File(savePath + File.separator + "zipTemp" + File.separator + tutorialName);

        try {
            if (tempDir.exists()) {
                FileUtils.deletePath(tempDir.getAbsolutePath(), true);
            }
            tempDir.mkdirs();
            File dir = new File(savePath);
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // Only export.fpng and the record folder are staged; every other entry in
                    // savePath, including zipTemp itself, is skipped.
                    if (!file.getName().equals("zipTemp")) {
                        if ("export.fpng".equals(file.getName())) {
                            // When no explodePath is given, the export.fpng found in savePath is
                            // the copy source; otherwise the given file is copied under that name.
                            if (TextUtils.isEmpty(explodePath)) {
                                explodePath=file.getAbsolutePath();
                            }
                            FileUtils.copyFile(explodePath,
                                    tempDir.getAbsolutePath() + "/" +
                                            "export.fpng");
                        }
                        if ("record".equals(file.getName())) {
                            copyRecordFiles(tempDir.getAbsolutePath(), file);

                        }
                    }
                }
            }
            // The whole zipTemp folder is zipped, so entries sit under a tutorialName/ directory;
            // the archive goes to savePath/tutorialName.zip, while the returned path is the
            // staging folder, which stays on disk.
            zipFolder(savePath + File.separator + "zipTemp",
                    savePath + File.separator + tutorialName +".zip" );
        } catch (Exception ex) {
            throw new RuntimeException(App.getContext().getString(R.string.upload_tutorial_error_msg_1));
        }
        return tempDir.getAbsolutePath();
    }

    /**
     * Recreates zipPath/record from scratch and copies in only partRecord.json, body.txt,
     * header.txt and files whose names start with the hash HashUtil.hashText gives for a fixed
     * label.
     */
    public static void copyRecordFiles(String zipPath, File recordPath) {
        File copyDir = new File(zipPath, "record");
        if (copyDir.exists()) {
            FileUtils.deletePath(copyDir.getAbsolutePath(), true);
        }
        copyDir.mkdirs();

        File[] files = recordPath.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if ("partRecord.json".equals(file.getName()) ||
                        "body.txt".equals(file.getName())
                        || "header.txt".equals(file.getName())
                        || (file.getName().startsWith(HashUtil.hashText("DrawShow-Material-Image")))) {
                    FileUtils.copyFile(file.getAbsolutePath(), copyDir.getAbsolutePath() + File.separator + file.getName());
                }
            }
        }
    }

    // 压缩文件夹为zip
    public static void zipFolder(String srcFileString, String outFilePath)
            throws IOException {
        // 创建ZIP
        ZipOutputStream outZip = null;
        try {
            // If the output cannot be created, FileNotFoundException deletes any file at
            // outFilePath and rethrows as RuntimeException; other IOExceptions propagate as
            // declared.
            outZip = new ZipOutputStream(new FileOutputStream(outFilePath));
            // 压缩
            addDirToZip(outZip, "", srcFileString);
        } catch (FileNotFoundException e) {
            File outFile = new File(outFilePath);
            if (outFile.exists()) {
                outFile.delete();
            }
            throw new RuntimeException(App.getContext().getString(R.string.upload_tutorial_error_msg_1));
        } finally {
            if (outZip != null) {
                try {
                    outZip.close();
                } catch (IOException e) {
                    throw new RuntimeException(App.getContext().getString(R.string.upload_tutorial_error_msg_1));
                }
            }
        }
    }

    /**
     * 添加文件到Zip文件中
     */
    private static void addFileToZip(ZipOutputStream zipOut, String path, File fileToZip) {
        FileInputStream in = null;
        try {
            zipOut.putNextEntry(new ZipEntry(path + fileToZip.getName()));
            in = new FileInputStream(fileToZip);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of file, ending the loop; each chunk of up to 1024 bytes goes
            // into the current entry, which closeEntry finishes before the next putNextEntry.
            while ((len = in.read(buffer, 0, buffer.length)) >= 0) {
                zipOut.write(buffer, 0, len);
            }
            zipOut.closeEntry();
        } catch (IOException e) {
            throw new RuntimeException(App.getContext().getString(R.string.upload_tutorial_error_msg_1));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    throw new RuntimeException(App.getContext().getString(R.string.upload_tutorial_error_msg_1));
                }
            }
        }
    }

    /**
     * 添加文件夹到Zip文件中
     */
    private static void addDirToZip(ZipOutputStream outZip, String path, String srcFile) throws IOException {
        File file = new File(srcFile);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File root = files[i];
                if (root.isDirectory()) {
                    // Directories get their own entry ending in a separator and then recurse with
                    // the longer prefix. Example: zipTemp/t/record/body.txt yields the entries t/,
                    // t/record/ and t/record/body.txt.
                    String dirPath = path + root.getName() + File.separator;
                    outZip.putNextEntry(new ZipEntry(dirPath));
                    outZip.closeEntry();
                    addDirToZip(outZip, dirPath, root.getPath());
                } else {
                    addFileToZip(outZip, path, root);
                }
            }
        } else {
            addFileToZip(outZip, path, file);
        }
    }
}
