/*
 * Helper methods for reading the screen size and for creating and loading Bitmaps. Loaded images
 * go into a static map of SoftReference entries, so the garbage collector can reclaim them under
 * memory pressure and they are then decoded again. Each source is decoded at full size once and
 * stored under "source|"; every requested size is scaled from it and stored under
 * "source|width|height". Every bitmap created here is also handed to bitmapsStorage.hackBitmap, an
 * object created lazily on first use. An OutOfMemoryError during decoding is handled by retrying
 * with a larger inSampleSize.
 */
package com.renvatra.abstract_game.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class UtilMetods {
    /**
     * Cache shared by getBitmapFromFile and getBitmap, created on first use; entries whose soft
     * reference was cleared stay in the map and are overwritten on the next load.
     */
    private static HashMap<String, SoftReference<Bitmap>> bitmaps;

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static Point getScreenSize(Activity activity){
        Point size=new Point();
        WindowManager w = activity.getWindowManager();
        // API 13 and above fill the Point through Display.getSize; older devices use the
        // deprecated width and height getters.
        if(android.os.Build.VERSION.SDK_INT >= 13)  {
            w.getDefaultDisplay().getSize(size);
        }    else    {
            Display d = w.getDefaultDisplay();
            size.x = d.getWidth();
            size.y = d.getHeight();
        }
        return size;
    }
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static Point getScreenParams(Activity activity){
        // Returns the same values as getScreenSize; only the way the Point is built in the old-API
        // branch is different.
        Point size=new Point();
        WindowManager w = activity.getWindowManager();
        if(android.os.Build.VERSION.SDK_INT >= 13)  {
            w.getDefaultDisplay().getSize(size);
        }    else    {
            Display d = w.getDefaultDisplay();
            size = new Point(d.getWidth(), d.getHeight());
        }
        return size;
    }








    public static Bitmap createBitmap(int width,int height,Bitmap.Config config){
        Bitmap result = null;
        try {
            // A zero size is logged and gives null; a negative size makes createBitmap throw,
            // which the catch below also turns into null.
            if (width == 0 || height == 0) {
                Log.e("UM","width:"+width + "  height:"+height);
                return null;
            }
            result = Bitmap.createBitmap(width,height,config);
            if (bitmapsStorage == null)
                bitmapsStorage = new BitmapsStorage();
            bitmapsStorage.hackBitmap(result);

        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    public static void hackBitmap(Bitmap bitmap){
        if (bitmapsStorage ==null)
            bitmapsStorage =new BitmapsStorage();
        bitmapsStorage.hackBitmap(bitmap);
    }
    public static Bitmap getBitmapFromFile(Context context,String path, int width, int height) {
        Bitmap result = null;

        try {
            if (width == 0 || height == 0) {
                Log.e("UM","width:"+width + "  height:"+height);
                return null;
            }
            if (bitmaps == null) bitmaps = new HashMap<String, SoftReference<Bitmap>>();
            // The exact-size entry is checked first, so a repeated request with the same path and
            // size costs no decoding or scaling.
            SoftReference<Bitmap> ref = bitmaps.get(path + "|" + width + "|" + height);
            if (ref != null) result = ref.get();
            if (result == null) {
                if (bitmapsStorage == null)
                    bitmapsStorage = new BitmapsStorage();
                Bitmap preResult = null;
                // On an exact-size miss, the full-size decode is reused if still cached, so a new
                // size needs only a rescale.
                SoftReference<Bitmap> preRef = bitmaps.get(path + "|");
                if (preRef != null) preResult = preRef.get();
                int inSampleSize = 1;

                PackageManager m = context.getPackageManager();
                String s = context.getPackageName();
                try {
                    PackageInfo p = m.getPackageInfo(s, 0);
                    s = p.applicationInfo.dataDir;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w("yourtag", "Error Package name not found ", e);
                }

                // The path is resolved inside the app's internal files directory; a missing file
                // throws from FileInputStream and the outer catch returns null.
                File yourFile = new File(context.getFilesDir() + "/" + path);
                // Each OutOfMemoryError raises inSampleSize by one and tries again; at 100 the
                // method gives up. A larger sample size decodes a smaller image, with 2 roughly
                // halving each dimension.
                while (preResult == null) {
                    if (inSampleSize == 100) {
                        Log.e("UM","preResult==null");
                        return null;
                    }
                    try {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = inSampleSize;
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        FileInputStream stream = new FileInputStream(yourFile);
                        try {
                            preResult = BitmapFactory.decodeStream(stream, null, options);
                        } finally {
                            stream.close();
                        }
                        if (preResult != null) {
                            bitmapsStorage.hackBitmap(preResult);
                            bitmaps.put(path + "|", new SoftReference<Bitmap>(preResult));
                        }
                        // A decode that returns null without an error means the file can't be read
                        // as an image, so there is no retry.
                        if (preResult == null) return null;
                    } catch (OutOfMemoryError e) {
                        //used only inSampleSize+1;
                    }
                    inSampleSize++;
                }
                // Scaling always starts from the one cached full-size decode, so every requested
                // size is drawn from the same source.
                result = Bitmap.createScaledBitmap(preResult, width, height, true);
                bitmapsStorage.hackBitmap(result);
                bitmaps.put(path + "|" + width + "|" + height, new SoftReference<Bitmap>(result));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return result;

    }







    /**
     * Shared helper that receives every bitmap created here; each method creates it if it is still
     * null before using it.
     */
    private static BitmapsStorage bitmapsStorage;
    public static Bitmap getBitmap(Context context, int imageId, int width, int height, int rotationDeg){
        Bitmap result = null;
        try {

            if (width == 0 || height == 0) {
                Log.e("UM","width:"+width + "  height:"+height);
                return null;
            }
            if (bitmaps == null) bitmaps = new HashMap<String, SoftReference<Bitmap>>();
            SoftReference<Bitmap> ref = bitmaps.get(imageId + "|" + width + "|" + height);
            if (ref != null)
                result = ref.get();
            // A cached bitmap that has since been recycled is treated as missing and is rebuilt.
            if ((result == null)||result.isRecycled()) {
                    if (bitmapsStorage == null)
                        bitmapsStorage = new BitmapsStorage();
                    Bitmap preResult = null;
                    SoftReference<Bitmap> preRef = bitmaps.get(imageId + "|");
                    if (preRef != null) preResult = preRef.get();
                    int inSampleSize = 1;
                    // Unlike getBitmapFromFile, a null decode does not stop the loop, so an
                    // unreadable resource is tried with growing sample sizes until inSampleSize
                    // reaches 100 and null is returned.
                    while (preResult==null||preResult.isRecycled()) {
                        if (inSampleSize == 100) {
                            Log.e("UM","preResult==null");
                            return null;
                        }
                        try {
                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = inSampleSize;
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            preResult = BitmapFactory.decodeResource(context.getResources(), imageId, options);
                            if (preResult != null) {
                                bitmapsStorage.hackBitmap(preResult);
                                bitmaps.put(imageId + "|", new SoftReference<Bitmap>(preResult));
                            }
                        } catch (OutOfMemoryError e) {
                            //used only inSampleSize+1;
                        }
                        inSampleSize++;

                    }
                    // If createScaledBitmap throws, the catch below returns null and nothing is
                    // cached under the size key.
                    result = Bitmap.createScaledBitmap(preResult, width, height, true);

                bitmapsStorage.hackBitmap(result);
                bitmaps.put(imageId + "|" + width + "|" + height, new SoftReference<Bitmap>(result));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return result;

    }
}
