/*
 * Meant to run off the UI thread, because it blocks on file I/O and decodes every frame up front
 * with Glide's gifdecoder. All scaled frames are held in memory at the same time. Every failure
 * reaches the listener as onError(): no file, a bad header, a missing frame, or any exception.
 */
package cn.com.cytatro.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import cn.com.cytatro.image.AppUtils;
import cn.com.cytatro.interfaces.ADGifInterface;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;

/**
 * Loads a GIF ad from the image cache, or downloads it there, and decodes every frame, scaled to
 * the banner size, into an AnimationDrawable with the GIF's own delays. The listener is called on
 * this worker thread.
 */
class GifLoadTask implements Runnable {
    final AdManager adManager;
    private final Context context;
    private final String url;
    private final int width;
    private final int height;
    private final ADGifInterface listener;

    public GifLoadTask(AdManager adManager, Context context, String url, int width, int height, ADGifInterface listener) {
        this.adManager = adManager;
        this.context = context;
        this.url = url;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // A null result means the image could be found neither in the cache nor by download.
            File file = AppUtils.fetchImageFile(this.url);
            if (file == null) {
                this.listener.onError();
                return;
            }
            // The whole file goes into one array because the header parser and the decoder both
            // work on the complete bytes.
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int read = 0;
                // A single read may return fewer bytes than requested, so reading repeats until
                // the array is full.
                while (read < data.length) {
                    read += in.read(data, read, data.length - read);
                }
            } finally {
                in.close();
            }

            GifHeader header = new GifHeaderParser().setData(data).parseHeader();
            // A header that fails to parse, or has no frames, ends the task before any decoding. A
            // GIF with a zero frame count would otherwise produce an empty animation.
            if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() == 0) {
                this.listener.onError();
                return;
            }
            // The decoder reads the same bytes the header came from, so its frame count matches
            // the check above.
            StandardGifDecoder decoder = new StandardGifDecoder(new FrameProvider(), header, ByteBuffer.wrap(data));
            AnimationDrawable drawable = new AnimationDrawable();
            // The decoder starts before the first frame, so advance() must come before
            // getNextFrame(). That pairs frame i's bitmap with getDelay(i).
            for (int i = 0; i < decoder.getFrameCount(); i++) {
                decoder.advance();
                // One missing frame abandons the whole animation; frames already added are
                // discarded with the drawable.
                Bitmap frame = decoder.getNextFrame();
                if (frame == null) {
                    this.listener.onError();
                    return;
                }
                // Every frame is stretched to exactly width by height, whatever its aspect ratio,
                // with filtering on. Each frame keeps the GIF's own delay.
                drawable.addFrame(new BitmapDrawable(this.context.getResources(),
                        Bitmap.createScaledBitmap(frame, this.width, this.height, true)), decoder.getDelay(i));
            }
            // Loops the animation rather than stopping on the last frame.
            drawable.setOneShot(false);
            this.listener.onSuccess(drawable);
        } catch (Exception e) {
            this.listener.onError();
            AppUtils.reportEvent(AdManager.TAG, "-5", Log.INFO);
        }
    }

    /**
     * Hands the decoder fresh bitmaps and arrays; frames stay with the drawable, so nothing is
     * taken back for reuse.
     */
    private static class FrameProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            // Each call allocates a new bitmap at the GIF's own frame size, not the banner size.
            // Memory therefore grows with the frame count until the drawable's frames are scaled
            // and kept.
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
