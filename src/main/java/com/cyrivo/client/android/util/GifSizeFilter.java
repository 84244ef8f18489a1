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
public  class GifSizeFilter extends com.zhihu.matisse.filter.Filter {
    private final int maxWidth;
    private final int maxHeight;
    private final int maxSize;

    /**
     * minWidth and minHeight are stored as maxWidth and maxHeight, and filter uses them as lower
     * bounds.
     */
    public GifSizeFilter(int minWidth, int minHeight, int maxSize) {
        maxWidth = minWidth;
        maxHeight = minHeight;
        this.maxSize = maxSize;
    }

    @Override
    public Set<com.zhihu.matisse.MimeType> constraintTypes() {
        return new HashSet<com.zhihu.matisse.MimeType>() {{
            add(com.zhihu.matisse.MimeType.GIF);
        }};
    }

    @Override
    public com.zhihu.matisse.internal.entity.IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item)) {
            return null;
        }

        Point size = com.zhihu.matisse.internal.utils.PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        // An item is rejected if either side is below the stored limits or item.size exceeds maxSize.
        if (size.x < maxWidth || size.y < maxHeight || item.size > maxSize) {
            // The message shows maxWidth and getSizeInMB(maxSize), and maxHeight is not included.
            return new com.zhihu.matisse.internal.entity.IncapableCause(1,context.getString(R.string.error_gif,maxWidth, String.valueOf(com.zhihu.matisse.internal.utils.PhotoMetadataUtils.getSizeInMB(maxSize))));
        }
        return null;
    }

}
