// Stand-in for UMeng share (com.umeng.socialize): not served by any registry reachable here.
// A web page to share; the app only declares a field of this type.
package com.umeng.socialize.media;

/**
 * Empty in this stub, whereas UMeng's UMWeb takes a URL.
 */
public class UMWeb {
}
