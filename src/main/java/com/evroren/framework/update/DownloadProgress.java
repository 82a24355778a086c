/*
 * Holds one progress snapshot passed from the reading thread to the main thread. ProgressClient
 * creates a new one for each callback, so a snapshot already queued is never overwritten by later
 * reads.
 */
package com.evroren.framework.update;

public class DownloadProgress {

    private long bytesRead;

    private long totalBytes;

    /**
     * Size of the most recent read in bytes; -1 on the final report, when done is true.
     */
    private long lastRead;

    public long getLastRead() {
        return lastRead;
    }

    public void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }

    private boolean done;

    public long getBytesRead() {
        return bytesRead;
    }

    public void setBytesRead(long bytesRead) {
        this.bytesRead = bytesRead;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
