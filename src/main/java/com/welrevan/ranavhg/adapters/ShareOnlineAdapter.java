package com.welrevan.ranavhg.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * Pages through the URLs of the pictures.
 */
public class ShareOnlineAdapter extends SharePagerAdapter {
    /**
     * A URL that fails to load shows the placeholder instead.
     */
    public ShareOnlineAdapter(Context context, ArrayList<String> paths, String tab) {
        super(context, paths);
    }
}
