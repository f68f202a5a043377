/*
 * Holds a decoded bitmap together with an integer position, both public and mutable.
 */
package cn.com.cytatro.image;

import android.graphics.Bitmap;

// Bitmap paired with its position
class ImageItem {
    public Bitmap bitmap;
    public int position;

    public ImageItem(Bitmap bitmap, int position) {
        super();
        this.bitmap = bitmap;
        this.position = position;
    }

}
