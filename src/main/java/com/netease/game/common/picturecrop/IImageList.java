/*
 * Declares a parcelable, indexed list of IImage items. The list can be counted, looked up by index
 * or Uri, searched for an item's index and removed from, and has open (given a ContentResolver),
 * close and deactivate lifecycle calls.
 */
package com.netease.game.common.picturecrop;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

public interface IImageList extends Parcelable{

    public HashMap<String, String> getBucketIds();

    int getCount();

    boolean isEmpty();

    IImage getImageAt(int position);

    IImage getImageForUri(Uri uri);

    int getImageIndex(IImage image);

    boolean removeImageAt(int i);

    boolean removeImage(IImage fullImage);

    void checkThumbnail(int positionSpan) throws IOException;

    void close();

    void open(ContentResolver cr);

    void deactivate();
}
