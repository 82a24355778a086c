/*
 * Reports the running byte total, expected length, size of the last chunk and completion.
 */
package com.evroren.framework.update;

public interface ProgressCallback {
    void onProgress(long bytesRead, long totalBytes, long lastRead, boolean done);
}
