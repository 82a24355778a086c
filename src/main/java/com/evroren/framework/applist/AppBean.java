/*
 * Plain holder for one launchable app's display and identity data: icon, label, package, activity,
 * package-file path, ordering values and a system-app flag. Each field starts at Java's default
 * (null, 0 or false) until a setter is called, and its value is returned unchanged by its getter.
 */
package com.evroren.framework.applist;

import android.graphics.drawable.Drawable;

import com.evroren.framework.model.BaseEntity;

/**
 * App 属性信息
 * 继承自BaseEntity,getEntityUuid()返回这里定义的uuid
 */
public class AppBean extends BaseEntity {
    private Drawable icon;
    
    private String name;

    private String packageName;
    
    private String activityName;
    
    private String dataDir;

    /**
     * Neither order nor rank is set by AppLister, so both stay 0 unless a caller assigns them.
     */
    private int order;
    
    private int rank;
    
    /**
     * Stays false unless set; AppLister sets it only in getAllApps and getUserApps, and only for
     * packages flagged FLAG_SYSTEM.
     */
    private boolean systemApp;
    
    private String uuid;
    
    public String getDataDir() {
        return dataDir;
    }

    public Drawable getIcon() {
        return icon;
    }
    
    public String getUuid() {
		return uuid;
	}

	public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getOrder() {
        return order;
    }
    
    public int getRank() {
		return rank;
	}

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setOrder(int order) {
        this.order = order;
    }
	public void setRank(int rank) {
		this.rank = rank;
	}
    @Override
    public String toString() {
        // Only the package, label and path are printed; the icon, activity, uuid, order, rank and
        // system flag are left out.
        return "AppBean [packageName=" + packageName + ", name=" + name + ", dataDir=" + dataDir
                + "]";
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

	/**
	 * Returns the same uuid field as getUuid(), so both stay null until setUuid() is called.
	 */
	@Override
	public String getEntityUuid() {
		return uuid;
	}

    
}
