package com.cyrivo.client.android.util;

import android.content.Context;
import android.graphics.Point;

import com.cyrivo.client.android.R;
import com.zhihu.matisse.internal.entity.Item;

import java.util.HashSet;
import java.util.Set;

/**
 * The filter accepts only the GIF type and checks each item against a size and a byte limit.
 */
public  class GifSizeFilter extends com.zhihu.matisse.e.a {
    private final int maxWidth;
    private final int maxHeight;
    private final int maxSize;

    /**
     * minWidth and minHeight are stored as maxWidth and maxHeight, and b uses them as lower
     * bounds.
     */
    public GifSizeFilter(int minWidth, int minHeight, int maxSize) {
        maxWidth = minWidth;
        maxHeight = minHeight;
        this.maxSize = maxSize;
    }

    @Override
    public Set<com.zhihu.matisse.b_2> a() {
        return new HashSet<com.zhihu.matisse.b_2>() {{
            add(com.zhihu.matisse.b_2.GIF);
        }};
    }

    @Override
    public com.zhihu.matisse.internal.entity.b_2 b(Context context, Item item) {
        if (!c(context, item)) {
            return null;
        }

        Point size = com.zhihu.matisse.f.c.d_2.a(context.getContentResolver(), item.b());
        // An item is rejected if either side is below the stored limits or item.d exceeds maxSize.
        if (size.x < maxWidth || size.y < maxHeight || item.d> maxSize) {
            // The message shows maxWidth and d_2.d(maxSize), and maxHeight is not included.
            return new com.zhihu.matisse.internal.entity.b_2(1,context.getString(R.string.error_gif,maxWidth, String.valueOf(com.zhihu.matisse.f.c.d_2.d(maxSize))));
        }
        return null;
    }

}
