package com.welrevan.ranavhg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.welrevan.ranavhg.R;

import java.util.ArrayList;

/**
 * One page per item, each drawn by Glide from whatever the item is: a URL, a drawable resource id
 * or a local file path. Glide recognises a GIF from its bytes and animates it, so the tab needs no
 * branch here.
 */
class SharePagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<?> items;

    SharePagerAdapter(Context context, ArrayList<?> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the ImageView itself, so identity matches what instantiateItem
        // returned.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The layout's root must be an ImageView or the cast throws; with attachToRoot false it is
        // added below.
        ImageView image = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_share, container, false);
        // Glide ties the load to the context's lifecycle; a failed load also shows the
        // placeholder.
        Glide.with(context).load(items.get(position))
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
