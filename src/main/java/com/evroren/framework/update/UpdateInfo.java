/*
 * Mutable holder of update details with only public fields and no logic, so callers set and read
 * fields directly.
 */
package com.evroren.framework.update;

public class UpdateInfo {

    public boolean enabled = false;

    public String apkUrl;

    public String apkFileName;

    public String versionName;

    public String description;

    public boolean forceUpdate = false;

    public int versionCode;

    public int minSupportedCode = 0;

    public String checksum;

}
