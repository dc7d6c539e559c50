package com.bellafen.android;

import android.os.Handler;
import android.os.Looper;
import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Runs a Filter as Android does: performFiltering on a worker thread, publishResults back on the
 * main looper. Robolectric's own shadow filters on the calling thread, where a filter that waits
 * for a reply delivered on the main looper would wait for ever.
 */
@Implements(Filter.class)
public class WorkerThreadFilter {

    private static final Class<?> RESULTS = ReflectionHelpers.loadClass(Filter.class.getClassLoader(), "android.widget.Filter$FilterResults");

    @RealObject
    private Filter filter;

    @Implementation
    protected void filter(final CharSequence constraint, final Filter.FilterListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object results = ReflectionHelpers.callInstanceMethod(Filter.class, filter,
                        "performFiltering", ClassParameter.from(CharSequence.class, constraint));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        ReflectionHelpers.callInstanceMethod(Filter.class, filter, "publishResults",
                                ClassParameter.from(CharSequence.class, constraint),
                                ClassParameter.from(RESULTS, results));
                        if (listener != null) {
                            listener.onFilterComplete(results == null ? -1 : (Integer) ReflectionHelpers.getField(results, "count"));
                        }
                    }
                });
            }
        }, "Filter").start();
    }
}
