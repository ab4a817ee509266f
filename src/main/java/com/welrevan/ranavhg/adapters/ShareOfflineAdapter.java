package com.welrevan.ranavhg.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * Pages through the app's drawable resource ids.
 */
public class ShareOfflineAdapter extends SharePagerAdapter {
    /**
     * Glide loads each Integer as a drawable resource id.
     */
    public ShareOfflineAdapter(Context context, ArrayList<Integer> paths, String tab) {
        super(context, paths);
    }
}
