package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

// Told when a picture has been loaded, or could not be.
public interface ImageLoaderListener {
    void onLoadComplete(@NonNull Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
