// Stand-in for UMeng share (com.umeng.socialize): not served by any registry reachable here.
// An image to share, held as its file; a thumbnail set on it is not used by the system share.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private final File file;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    /**
     * Ignored in this stub, whereas UMeng's image keeps the thumbnail.
     */
    public void setThumb(UMImage thumb) {
    }

    public File asFileImage() {
        return file;
    }
}
