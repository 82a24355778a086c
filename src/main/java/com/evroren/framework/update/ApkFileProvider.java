package com.evroren.framework.update;

import android.support.v4.content.FileProvider;

/**
 * Hands the downloaded update apk to the system installer (authority: package + ".fileprovider",
 * paths: res/xml/update_file_paths.xml). Its own class so that it can sit in the manifest beside
 * other FileProviders.
 */
public class ApkFileProvider extends FileProvider {
}
