package com.bravavan.express.apk.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Camera frames to pictures, and pictures to the gallery.
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * NV21 is the full-size Y plane followed by interleaved V and U at half resolution; each pixel
     * is converted to ARGB in code.
     */
    public static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        int frameSize = width * height;
        int[] argb = new int[frameSize];
        for (int j = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                int y = Math.max(0, (0xff & nv21[j * width + i]) - 16);
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                int r = clamp(1192 * y + 1634 * v);
                int g = clamp(1192 * y - 833 * v - 400 * u);
                int b = clamp(1192 * y + 2066 * u);
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return Math.min(262143, Math.max(0, value));
    }

    /**
     * The back camera is mounted landscape: its frame is turned 90° clockwise to stand upright.
     */
    public static Bitmap createBitmap(Bitmap photo, Context context) {
        int width = photo.getWidth();
        int height = photo.getHeight();
        int[] pixels = new int[width * height];
        int[] upright = new int[width * height];
        photo.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // row y becomes column height - 1 - y
                upright[x * height + height - 1 - y] = pixels[y * width + x];
            }
        }
        return Bitmap.createBitmap(upright, height, width, Bitmap.Config.ARGB_8888);
    }

    /**
     * Saves the picture as a JPEG in the pictures folder and tells the gallery; returns the file's
     * path, or null when it could not be written.
     */
    public static String saveImageToGallerypath(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            Log.e(TAG, "save failed", e);
            return null;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getPath();
    }

    //保存下载的图片到相册
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        saveImageToGallerypath(context, bitmap);
    }

    public static boolean deleteSingleFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
