/*
 * Loads density-specific bitmaps stored as ".bin" class-path resources and wraps them as plain or
 * nine-patch drawables. initDrawable must run once with an Activity first: it records the screen
 * density and picks the preferred density folder bit together with a fallback order. getBitmap
 * then walks that order until the resource id carries the folder's bit, reads the matching file,
 * and decodes it scaled to the device density. All state is static, so every caller shares one
 * configuration.
 */
package com.garvotor.outsdk.res.drawable;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import com.qihoo.gamecenter.plugin.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

public class GSDrawable {


    /**
     * Creates the single shared instance lazily on first call.
     */
    public static GSDrawable getInstance() {
        if (instance == null) {
            instance = new GSDrawable();
        }
        return instance;
    }

    /**
     * Returns null when the id is 0, and also when anything fails while finding, reading or
     * decoding the file; the failure is only printed.
     */
    public Bitmap getBitmap(int drawableId) {
        Bitmap bitmap = null;
        if (drawableId == 0) {
            return null;
        }
        DataInputStream dis = null;
        ByteArrayOutputStream bos = null;
        try {
            int folder = deviceDrawableFolder;

            // walk the fallback densities until the resource id carries the folder's bit
            int i = 0;
            // Each step shifts the device folder bit, not the previous result. For example, on
            // xhdpi with steps {-2,-1,2,1,-3} the tries are 0x02000000 (mdpi), 0x04000000 (hdpi),
            // 0x20000000 (xxxhdpi), 0x10000000 (xxhdpi) and 0x01000000 (ldpi). If no bit matches,
            // the last one tried is used.
            while ((folder & drawableId) != folder && i < findStep.length) {

                if (findStep[i] > 0) {
                    folder = deviceDrawableFolder << findStep[i];
                } else {
                    folder = deviceDrawableFolder >> -findStep[i];
                }

                i++;
            }

            // The low 24 bits form the file index and are kept apart from the density and
            // nine-patch bits.
            int res = drawableId & GSDRAWABLE_MASK;
            String resFolder = "m";
            int density = DisplayMetrics.DENSITY_MEDIUM; // mdpi
            // mdpi is not tested directly; it is what remains when no other density bit is set,
            // including when the folder is still 0 before initDrawable.
            if ((folder & GSLDPI) == GSLDPI) {
                resFolder = "l"; // ldpi
                density = DisplayMetrics.DENSITY_LOW;
            } else if ((folder & GSHDPI) == GSHDPI) {
                resFolder = "h"; // hdpi
                density = DisplayMetrics.DENSITY_HIGH;
            } else if ((folder & GSXHDPI) == GSXHDPI) {
                resFolder = "xh"; // xhdpi
                density = DisplayMetrics.DENSITY_XHIGH;
            } else if ((folder & GSXXHDPI) == GSXXHDPI) {
                resFolder = "xxh"; // xxhdpi
                density = DisplayMetrics.DENSITY_XXHIGH;
            } else if ((folder & GSXXXHDPI) == GSXXXHDPI) {
                resFolder = "xxxh"; // xxxhdpi
                density = DisplayMetrics.DENSITY_XXXHIGH;
            }

            // With inDensity 160 and a device at 320, BitmapFactory doubles the decoded width and
            // height.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inTargetDensity = deviceDensity;
            opts.inDensity = density;
            // For example, index 5 in the xhdpi folder gives "xh5.bin", which is looked up
            // relative to this class's package.
            String resFile = resFolder + res + ".bin";

            dis = new DataInputStream(getClass().getResourceAsStream(resFile));


            bos = new ByteArrayOutputStream();

            byte[] buf = new byte[4096];
            int length = 0;
            int readsize = 0;
            while (-1 != (readsize = dis.read(buf))) {
                bos.write(buf, 0, readsize);
                // The byte count is totalled here so decoding covers exactly the bytes that were
                // read.
                length += readsize;
            }
            bitmap = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, length, opts);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }

                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }


    /**
     * Reads four 32-bit little-endian ints at offsets 12, 16, 20 and 24 as left, right, top and
     * bottom padding.
     */
    public static void readPaddingFromChunk(byte[] chunks, Rect paddingRect) {

        paddingRect.left = getInt(chunks, 12);
        paddingRect.right = getInt(chunks, 16);
        paddingRect.top = getInt(chunks, 20);
        paddingRect.bottom = getInt(chunks, 24);
    }

    private static int getInt(byte[] data, int offset) {
        // Byte order is little-endian: bytes 01 00 00 00 give 1, and 00 01 00 00 give 256.
        return (data[offset + 0] & 0xff) | ((data[offset + 1] & 0xff) << 8)
                | ((data[offset + 2] & 0xff) << 16) | ((data[offset + 3] & 0xff) << 24);
    }

    /**
     * Returns null for id 0. Otherwise the top bit of the id chooses between a nine-patch drawable
     * and a plain BitmapDrawable.
     */
    public Drawable getDrawable(Context context, int drawableId) {
        Drawable drawable = null;
        if (drawableId != 0) {
            Bitmap bitmap = getBitmap(drawableId);

            // nine patch
            if ((drawableId & GSNINE_PATCH_MASK) == GSNINE_PATCH) {
                // The nine-patch chunk from the decoded bitmap supplies both the stretch data and
                // the padding.
                byte[] chunks = bitmap.getNinePatchChunk();

                Rect paddingRect = new Rect();

                GSDrawable.readPaddingFromChunk(chunks, paddingRect);

                drawable = new NinePatchDrawable(context.getResources(), bitmap, chunks,
                        paddingRect, null);
            } else {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        return drawable;
    }

    /**
     * Runs only while the folder is still 0, so only the first call measures the display. The
     * context must be an Activity because of the cast.
     */
    public void initDrawable(Context context) {
        if (deviceDrawableFolder == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);

            // The real dpi is kept as the decode target even when the folder falls back to the
            // mdpi default.
            deviceDensity = dm.densityDpi;
            switch (deviceDensity) {
                case DisplayMetrics.DENSITY_XXXHIGH: // 640
                    deviceDrawableFolder = GSXXXHDPI;// xxxhdpi
                    findStep = new int[]{-4, -3, -2, -1, -5};
                    break;
                case DisplayMetrics.DENSITY_XXHIGH: // 480
                    deviceDrawableFolder = GSXXHDPI;// xxhdpi
                    findStep = new int[]{-2, -3, -1, 1, -4};
                    break;
                case DisplayMetrics.DENSITY_XHIGH: // 320
                    deviceDrawableFolder = GSXHDPI;// xhdpi
                    findStep = new int[]{-2, -1, 2, 1, -3};
                    break;
                case DisplayMetrics.DENSITY_HIGH: // 240
                    deviceDrawableFolder = GSHDPI;// hdpi
                    findStep = new int[]{-1, 2, 1, 3, -2};
                    break;
                case DisplayMetrics.DENSITY_MEDIUM: // 160
                    deviceDrawableFolder = GSMDPI;// mdpi
                    findStep = new int[]{2, 1, 4, 3, -1};
                    break;
                case DisplayMetrics.DENSITY_LOW: // 120
                    deviceDrawableFolder = GSLDPI;// ldpi
                    findStep = new int[]{2, 1, 3, 4, 5};
                    break;

                default:
                    // Any density not listed uses the mdpi folder, with hdpi first in the fallback
                    // order.
                    deviceDrawableFolder = GSMDPI; // mdpi
                    findStep = new int[]{1, 2, 3, 4, -1};
                    break;
            }
            LogUtil.d(TAG, "GSDrawable initDrawable : " + deviceDrawableFolder);
        }
    }


    /**
     * This is also true for unlisted densities, because they share the mdpi bit.
     */
    public boolean isMDPI() {

        if ((deviceDrawableFolder & GSMDPI) == GSMDPI) {
            return true;
        } else {
            return false;
        }
    }

    private static final String TAG = "GSDrawable";

    /**
     * The shifts applied to the device folder bit, in fallback order; positive values shift left
     * and negative values shift right.
     */
    private static int[] findStep;

    private static GSDrawable instance = null;

    /**
     * 0 means initDrawable has not run yet.
     */
    private static int deviceDrawableFolder = 0;
    private static int deviceDensity = 0;

    /**
     * Each density has its own bit above the low 24 bits, and mdpi shares the default bit.
     */
    private static final int GSDEFAULT = 0x02000000;
    private static final int GSLDPI = 0x01000000;
    private static final int GSMDPI = GSDEFAULT;
    private static final int GSHDPI = 0x04000000;
    private static final int GSXHDPI = 0x08000000;
    private static final int GSXXHDPI = 0x10000000;
    private static final int GSXXXHDPI = 0x20000000;

    private static final int GSDRAWABLE_MASK = 0x00FFFFFF; // res & GSDRAWABLE_MASK

    /**
     * The top bit marks a nine-patch resource, separate from the density bits and the index.
     */
    private static final int GSNINE_PATCH = 0x80000000;
    private static final int GSNINE_PATCH_MASK = 0x80000000; // nine patch


}
