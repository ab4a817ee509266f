package com.welrevan.ranavhg.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * Pages through the paths of files already saved on the device.
 */
public class ShareDownloadAdapter extends SharePagerAdapter {
    /**
     * Glide loads each path as a local file; a missing file shows the placeholder.
     */
    public ShareDownloadAdapter(Context context, ArrayList<String> paths, String tab) {
        super(context, paths);
    }
}
