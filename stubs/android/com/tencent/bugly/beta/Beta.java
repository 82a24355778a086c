/*
 * Stand-in for Bugly's upgrade module (see com.tencent.bugly.Bugly): the app only switches the
 * automatic upgrade check off.
 */
package com.tencent.bugly.beta;

public class Beta {
    public static boolean autoCheckUpgrade = true;
}
