/*
 * Supplies one LookImageFragment page per gallery image of a LookSubCategory. getItem builds each
 * page on first request, with that image's path in its argument bundle, and stores it in a map
 * keyed by position. Later requests for the same position return the same instance. getCount is
 * the gallery size, or zero when the subcategory or its image list is absent.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bellafen.android.fragments.BaseFragment;
import com.bellafen.android.fragments.LookImageFragment;
import com.bellafen.android.model.LookSubCategory;

import java.util.HashMap;

/**
 * Adapter class for showing look images in a view pager
 */
public class LooksPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter
{
    private Context context;

    private HashMap<Integer, BaseFragment> fragments;

    private LookSubCategory subCategory;


    public LooksPagerAdapter(FragmentManager fragmentManager, Context context, LookSubCategory subCategory, Bundle mArgument)
    {
        super(fragmentManager);
        this.context = context;
        this.subCategory = subCategory;

        if (subCategory != null && subCategory.getGalleryImages() != null)
        {
            // The gallery size is used only as the map's initial capacity; the map is filled
            // lazily by getItem.
            fragments = new HashMap<>(subCategory.getGalleryImages().size());
        }
        else
        {
            fragments = new HashMap<>(0);
        }
    }

    // Returns the cached page fragment for the position, creating it on first access
    @Override
    public Fragment getItem(int position)
    {
        if (!fragments.containsKey(position))
        {
            Bundle bundle = new Bundle();
            // A position past the end of the gallery, or a missing gallery, yields a fragment
            // whose bundle has no image path.
            if (subCategory != null && subCategory.getGalleryImages() != null)
            {
                if (subCategory.getGalleryImages().size() > position)
                {
                    bundle.putString(LookImageFragment.IMAGE_PATH_KEY, subCategory.getGalleryImages().get(position).getImagePath());
                }
            }
            // The stored fragment stays in the map for the adapter's lifetime, so a page built
            // once is reused rather than rebuilt.
            fragments.put(position, LookImageFragment.newInstance(bundle));
        }
        return fragments.get(position);

    }

    // Number of pages
    @Override
    public int getCount()
    {
        // For example, a subcategory with 4 gallery images yields 4 pages, numbered 0 to 3 for
        // getItem.
        return (subCategory != null && subCategory.getGalleryImages() != null && subCategory.getGalleryImages().size() > 0)
                ? subCategory.getGalleryImages().size() : 0;
    }
}
