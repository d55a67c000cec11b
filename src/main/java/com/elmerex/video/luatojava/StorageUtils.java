package com.elmerex.video.luatojava;

import android.os.Environment;

public class StorageUtils {

    /**
     * Type 0 is the external storage root. The path ends with a slash, so a folder name can be
     * appended directly.
     */
    public String getStoragePathByType(int type) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
