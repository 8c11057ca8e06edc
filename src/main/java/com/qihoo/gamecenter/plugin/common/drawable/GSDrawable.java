/*
 * Loads bitmaps stored as ".bin" resources next to this class and picks the density variant that a
 * drawable ID says it provides. An ID packs a resource number in its low 24 bits, one flag bit per
 * density above it, and the top bit for nine-patch. initDrawable must run first: it records the
 * screen density, the matching density bit and a search order in static fields. getBitmap then
 * moves that bit through the search order until it hits a bit set in the ID, and decodes the
 * matching file with density scaling. getDrawable wraps the result as a nine-patch or plain
 * drawable.
 */
package com.qihoo.gamecenter.plugin.common.drawable;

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

public class GSDrawable
{
	// no density, no patch
	private static final int GSDEFAULT  		=  0x02000000;

	/**
	 * Keeps the low 24 bits, the number that goes into the file name.
	 */
	private static final int GSDRAWABLE_MASK = 0x00FFFFFF;
	private static final int GSLDPI 			=  0x01000000;
	/**
	 * mdpi shares the default bit, so an ID with only that bit is served from the "m" files.
	 */
	private static final int GSMDPI 			=  GSDEFAULT;
	private static final int GSHDPI 			=  0x04000000;
	private static final int GSXHDPI			=  0x08000000;
	private static final int GSXXHDPI		=  0x10000000;
	private static final int GSXXXHDPI		=  0x20000000;

	// 9 patch
	private static final int GSNINE_PATCH_MASK  = 0x80000000;
	/**
	 * When this bit is set the ID as an int is negative.
	 */
	private static final int GSNINE_PATCH 	   = 0x80000000;

	private static GSDrawable instance;
	private static int deviceDrawableFolder = 0; // the default is no density, no patch
	private static int deviceDensity = 0;
	/**
	 * Each entry is a shift of the current density bit: positive moves it left, to a higher
	 * density, and negative moves it right, to a lower one.
	 */
	private static int[] findStep;
	
	private final static String TAG = "GSDrawable";
	
	/**
	 * Lazy creation without locking; all state lives in static fields anyway.
	 */
	public static GSDrawable getInstance()
	{
		if(instance == null)
			instance = new GSDrawable();

		return instance;
	}

	private static int getInt(byte[] array, int offset) {
        // Reads four bytes little-endian, e.g. bytes 0x10,0x00,0x00,0x00 give 16.
        return  (array[offset+0] & 0xFF)       |
               ((array[offset+1] & 0xFF) << 8) |
               ((array[offset+2] & 0xFF) << 16)|
               ((array[offset+3] & 0xFF) << 24);
    }

	/**
	 * Utility method to read the padding from a serialized NinePatch
	 * chunk. The padding is copied into the given Rect.
	 *
	 * @param chunk The 9-patch chunk to read the padding from
	 * @param padding The nine patch padding reference where to put the output
	 */
	public static void readPaddingFromChunk(byte[] chunk, Rect padding) {
	    // Padding sits in the chunk at byte offsets 12, 16, 20 and 24, in the order left, right,
	    // top, bottom.
	    padding.left = getInt(chunk, 12);
	    padding.right = getInt(chunk, 16);
	    padding.top = getInt(chunk, 20);
	    padding.bottom = getInt(chunk, 24);
	}

	public Bitmap getBitmap(int drawableID)
	{
		Bitmap bitmap = null;
		
		// An ID of 0 returns null without touching any resource.
		if(drawableID != 0)
		{
    		DataInputStream dis = null;
    		ByteArrayOutputStream bos = null;

    		try
    		{
    			/*
    			 * walk the density folders in the order given by findStep
    			 * until one that the drawable provides is found
    			 */
    			int drawableResID = deviceDrawableFolder;

    			int id = 0;
    			// Example on an xhdpi device (start 0x08000000, steps {-2,-1,2,1,-3}) for an ID
    			// that only has the hdpi bit: 0x08000000 becomes 0x02000000, then 0x01000000, then
    			// 0x04000000, which matches. If initDrawable was never run, the start value is 0,
    			// the condition is false at once, and findStep is never read. If no step matches,
    			// the bit left after the last step is used.
    			while(((drawableResID & drawableID) != drawableResID) && id < findStep.length)
    			{
    				drawableResID = findStep[id] > 0 ? (drawableResID << findStep[id]) : (drawableResID >> -findStep[id]);
    				id++;
    			}
    			
    			BitmapFactory.Options options = null;
    			// E.g. ID 0x04000007 gives prefix 7, and the hdpi branch then opens "h7.bin".
    			int prefix = drawableID & GSDRAWABLE_MASK;
    			// drawableResID holds at most one bit, so at most one branch test is true; 0 or a
    			// bit outside these falls to mdpi.
    			if((drawableResID & GSLDPI) == GSLDPI)
        		{
    				String fileName = "l" + prefix + ".bin";
    				options = new BitmapFactory.Options();
    				// With inDensity set to the source density and inTargetDensity to the screen,
    				// BitmapFactory scales the image, e.g. a 240 dpi image decoded for a 480 dpi
    				// screen doubles in size.
    				options.inTargetDensity = deviceDensity;
    				options.inDensity = DisplayMetrics.DENSITY_LOW;
    				// The name is resolved relative to this class's package; a missing file gives
    				// a null stream, and the first read then throws, which is caught below.
    				dis = new DataInputStream(getClass().getResourceAsStream(fileName));
    				bos = new ByteArrayOutputStream();
        		}
    			else if((drawableResID & GSHDPI) == GSHDPI)
    			{
    				String fileName = "h" + prefix + ".bin";
    				options = new BitmapFactory.Options();
    				options.inTargetDensity = deviceDensity;
    				options.inDensity = DisplayMetrics.DENSITY_HIGH;
    				dis = new DataInputStream(getClass().getResourceAsStream(fileName));
    				bos = new ByteArrayOutputStream();
    			}
    			else if((drawableResID & GSXHDPI) == GSXHDPI) {
    				String fileName = "xh" + prefix + ".bin";
    				options = new BitmapFactory.Options();
    				options.inTargetDensity = deviceDensity;
    				options.inDensity = DisplayMetrics.DENSITY_XHIGH;
    				dis = new DataInputStream(getClass().getResourceAsStream(fileName));
    				bos = new ByteArrayOutputStream();
    			}else if((drawableResID & GSXXHDPI) == GSXXHDPI) {
    				String fileName = "xxh" + prefix + ".bin";
    				options = new BitmapFactory.Options();
    				options.inTargetDensity = deviceDensity;
    				options.inDensity = DisplayMetrics.DENSITY_XXHIGH;
    				dis = new DataInputStream(getClass().getResourceAsStream(fileName));
    				bos = new ByteArrayOutputStream();
    			}
    			else if((drawableResID & GSXXXHDPI) == GSXXXHDPI) {
    				String fileName = "xxxh" + prefix + ".bin";
    				options = new BitmapFactory.Options();
    				options.inTargetDensity = deviceDensity;
    				options.inDensity = DisplayMetrics.DENSITY_XXXHIGH;
    				dis = new DataInputStream(getClass().getResourceAsStream(fileName));
    				bos = new ByteArrayOutputStream();
    			}
    			else
    			// default is mdpi
    			{
    				String fileName = "m" + prefix + ".bin";
    				options = new BitmapFactory.Options();
    				options.inTargetDensity = deviceDensity;
    				options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
    				dis = new DataInputStream(getClass().getResourceAsStream(fileName));
    				bos = new ByteArrayOutputStream();
    			}

    			byte[] buffer = new byte[4096];
    			int cnt = 0, len = 0;

    			// read by buffer
    			while(-1 != (len = dis.read(buffer)))
    			{
    				bos.write(buffer, 0, len);
    				cnt += len;
    			}
    			
    			bitmap = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, cnt, options);
    		}
    		catch(Exception e)
    		{
    			// Any failure, including a missing file, leaves bitmap null.
    			e.printStackTrace();
    		}
    		finally
    		{
    			// Each stream is closed in its own try, so a failing close does not skip the
    			// other.
    			try
    			{
    				if(dis != null)
    					dis.close();
    			}
    			catch(Exception e)
    			{
    				e.printStackTrace();
    			}
    			
    			try
    			{
    				if(bos != null)
    					bos.close();
    			}
    			catch(Exception e)
    			{
    				e.printStackTrace();
    			}
    		}
		}

		return bitmap;
	}

	/**
	 * convert to a drawable
	 */
	public Drawable getDrawable(Context ctx, int drawableID)
	{
		Drawable drawable = null;

		if(drawableID != 0)
		{
			Bitmap bitmap = getBitmap(drawableID);

			// For nine-patch IDs the stretch chunk and padding are taken from the decoded bitmap
			// itself.
			if((drawableID & GSNINE_PATCH_MASK) == GSNINE_PATCH)
			{
				byte[] chunk = bitmap.getNinePatchChunk();
				Rect rect = new Rect();
			    GSDrawable.readPaddingFromChunk(chunk, rect);
				drawable = new NinePatchDrawable(ctx.getResources(), bitmap, chunk, rect, null);
			}
			else
				drawable = new BitmapDrawable(ctx.getResources(), bitmap);
		}
		return drawable;
	}
	
	public void initDrawable(Context context) {
		// Only the first call does work; later calls keep the values set then.
		if (deviceDrawableFolder == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			deviceDensity = dm.densityDpi;
			switch(deviceDensity) {
				case DisplayMetrics.DENSITY_LOW:
					deviceDrawableFolder = GSLDPI;
					findStep = new int[]{2, 1, 3, 4, 5};
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
					deviceDrawableFolder = GSMDPI;
					findStep = new int[]{2, 1, 4, 3, -1};
					break;
				case DisplayMetrics.DENSITY_HIGH:
					deviceDrawableFolder = GSHDPI;
					findStep = new int[]{-1, 2, 1, 3, -2};
					break;
				case DisplayMetrics.DENSITY_XHIGH:
					deviceDrawableFolder = GSXHDPI;
					findStep = new int[]{-2, -1, 2, 1, -3};
					break;
				case DisplayMetrics.DENSITY_XXHIGH:
					deviceDrawableFolder = GSXXHDPI;
					findStep = new int[]{-2, -3, -1, 1, -4};
					break;
				case DisplayMetrics.DENSITY_XXXHIGH:
					deviceDrawableFolder = GSXXXHDPI;
					findStep = new int[]{-4, -3, -2, -1, -5};
					break;
				// Any densityDpi not listed, e.g. tvdpi, is treated as mdpi.
				default:
					deviceDrawableFolder = GSMDPI;
					findStep = new int[]{1,2,3,4,-1};
					break;
			}
			LogUtil.d(TAG, "GSDrawable initDrawable : " + deviceDrawableFolder);
		}
	}
	public boolean isMDPI(){
		// False before initDrawable has run, since the folder value is then 0.
		return (deviceDrawableFolder & GSMDPI) == GSMDPI;
	}
}
