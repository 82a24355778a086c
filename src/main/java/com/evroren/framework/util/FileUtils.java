/*
 * Directory helpers built on File.listFiles: one lists a directory's plain files sorted by path,
 * and the other empties a directory recursively while keeping the directory itself.
 */
package com.evroren.framework.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 目录下的文件（不含子目录），按文件名排序；目录不存在时为空列表
     */
    public static List<File> getFileList(String dirPath) {
        List<File> result = new ArrayList<File>();
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return result;
        }
        // File sorts by abstract path, so within one directory this orders the files by name.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile()) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * 删除目录里的全部内容，保留目录本身；全部删除成功时返回 true
     */
    public static boolean deleteFilesInDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            return false;
        }
        return deleteContents(dir);
    }

    private static boolean deleteContents(File dir) {
        boolean ok = true;
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, or when the path isn't a readable directory, and
        // that counts as failure.
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subdirectory is emptied before its own delete, since File.delete fails on a
                // non-empty directory. Failures are ANDed into ok, but the loop goes on deleting.
                ok &= deleteContents(file);
            }
            ok &= file.delete();
        }
        return ok;
    }
}
