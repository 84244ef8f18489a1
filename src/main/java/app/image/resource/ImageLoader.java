package app.image.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a remote image into an image view, in the form
 * ImageLoader.with(context).load(url).placeholder(d).error(d).into(view). Glide does the fetching,
 * caching and decoding.
 */
public final class ImageLoader {

    /** Where a loaded image came from. */
    public enum LoadedFrom {
        MEMORY, DISK, NETWORK
    }

    private final Context context;
    private String url;
    private final RequestOptions options = new RequestOptions();

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    /** Shown while the image loads. */
    public ImageLoader placeholder(Drawable drawable) {
        options.placeholder(drawable);
        return this;
    }

    /** Shown when the image cannot be loaded. */
    public ImageLoader error(Drawable drawable) {
        options.error(drawable);
        return this;
    }

    public void into(ImageView view) {
        Glide.with(context).load(url).apply(options).into(view);
    }
}
