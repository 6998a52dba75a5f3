package auction.com.yxgames.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import auction.com.yxgames.auction.R;
import auction.com.yxgames.config.AuctionBaseConfig;
import auction.com.yxgames.constant.AuctionBaseConst;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Image helpers: loads images into views off the main thread, resolves picked image URIs to
 * files, and makes share thumbnails.
 */
public class MediaUtils {

    private static final int MAX_SIDE = 1024; // largest decoded side, in px
    private static final int THUMB_SIDE = 100; // share thumbnail side, in px

    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "MediaUtils");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final LruCache<String, Bitmap> cache = new LruCache<>(40);
    // The address each view was last asked to show (main thread only), so a late load for a
    // recycled view is dropped.
    private static final Map<ImageView, String> requested = new WeakHashMap<>();

    /**
     * Shows the placeholder, then loads a full http URL, a local "/..." path or a bare server
     * image name into the view in the background. kind ("goods"/"user") shares the placeholder.
     */
    public static void displayImage(Context context, final ImageView imageView, String pathOrUrl, String kind) {
        if (imageView == null) return;
        final String src = toSource(pathOrUrl);
        requested.put(imageView, src);
        Bitmap cached = src == null ? null : cache.get(src);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(R.drawable.default_icon);
        if (src == null) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(src, MAX_SIDE);
                if (bitmap == null) return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cache.put(src, bitmap);
                        if (src.equals(requested.get(imageView))) imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * A file path for a picked image: the path of a file:// Uri, the _data column of a content://
     * Uri, or else a copy of its stream under the cache dir. null when it cannot be resolved.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) return uri.getPath();
        if (!"content".equals(scheme)) return null;
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex("_data");
                    if (index >= 0 && cursor.moveToFirst()) {
                        String path = cursor.getString(index);
                        if (path != null && new File(path).exists()) return path;
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            File file = new File(context.getCacheDir(), System.currentTimeMillis() + AuctionBaseConst.CHAR_UNDERLINE + AuctionBaseConfig.IMAGE_TMP_NAME);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * JPEG bytes of a small thumbnail of the image (for a WeChat share), or null if there is no
     * image or it cannot be read.
     */
    public static byte[] getBitFromDisk(Context context, String url) {
        final String src = toSource(url);
        if (src == null) return null;
        Bitmap bitmap = cache.get(src);
        try {
            if (bitmap == null) {
                // Read on the pool: the caller runs on the main thread.
                bitmap = executor.submit(new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() {
                        return load(src, THUMB_SIDE * 2);
                    }
                }).get(10, TimeUnit.SECONDS);
            }
            if (bitmap == null) return null;
            float scale = Math.min(1f, (float) THUMB_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Middle-size URL of a chat image from its uploaded name.
     */
    public static String getMiddleChatImage(String content) {
        return AuctionBaseConst.BASE_IMAGE_URL + content + AuctionBaseConst.IMG_MIDDLE;
    }

    /**
     * The full URL or local path to read, or null for an empty name.
     */
    private static String toSource(String pathOrUrl) {
        if (pathOrUrl == null || "".equals(pathOrUrl)) return null;
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://") || pathOrUrl.startsWith("/"))
            return pathOrUrl;
        return AuctionBaseConst.BASE_IMAGE_URL + pathOrUrl;
    }

    /**
     * Reads and decodes the image, subsampled so no side is much above maxSide; null on failure.
     */
    private static Bitmap load(String src, int maxSide) {
        InputStream in = null;
        try {
            if (src.startsWith("/")) {
                in = new FileInputStream(src);
            } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                in = connection.getInputStream();
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxSide || options.outHeight / (sample * 2) >= maxSide) sample *= 2;
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
