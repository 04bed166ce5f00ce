package com.umeng.socialize.media;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the Umeng share SDK's image: a resource of the app or a URL.
 */
public class UMImage {

    private Uri uri;

    public UMImage(Context context, int resId) {
        uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }

    public UMImage(Context context, String url) {
        uri = Uri.parse(url);
    }

    public Uri getUri() {
        return uri;
    }
}
