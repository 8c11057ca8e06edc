/*
 * Loads images bundled as ".bin" class resources and picks the density variant that fits the
 * screen. An id packs the image number in its low 24 bits, density-folder flags in bits 24 to 29
 * (ldpi to xxxhdpi), and a nine-patch flag in bit 31. initDrawable must run first with an
 * Activity: it records the screen dpi, the device's folder bit and a search order of shifts.
 * getBitmap uses these to choose a folder and a file, and getDrawable wraps the decoded bitmap.
 * All of this state is static, so every instance shares it.
 */
package com.qihoo.gamecenter.paysdk.plugin.res.drawable;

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
	
	private static final String TAG = "GSDrawable";
	
	/**
	 * Folder bit for the screen density. It stays 0 until initDrawable runs, and that 0 is what
	 * lets initDrawable run.
	 */
	private static int deviceDrawableFolder = 0;
	
	private static int deviceDensity = 0;
	
	//resource file of format MDPI. Should be set as default.
	private static final int GSMDPI				= (1<<25);
	
	private static final int GSLDPI				= (1<<24);
	
	private static final int GSHDPI				= (1<<26);
	
	private static final int GSXHDPI			= (1<<27);
	
	private static final int GSXXHDPI			= (1<<28);
	
	private static final int GSXXXHDPI 		= (1<<29);
	
	private static final int GSDEFAULT			= (1<<25);
	
	/* Image uid will be little than 1 << 24 */
	private static final int GSDRAWABLE_MASK	= 0xffffff;
	
	/* 1<<31 to appoint the drawable is 9patch or not */
	private static final int GSNINE_PATCH	= (1<<31);
	private static final int GSNINE_PATCH_MASK	= (1<<31);
	
	/**
	 * Shifts, applied to the device folder bit and tried in order, when an id lacks that bit.
	 */
	private static int[] findStep = null;
	
	public static GSDrawable getInstance() {
		if (null == instance) {
			instance = new GSDrawable();
		}
		return instance;
	}
	
	private static GSDrawable instance = null;
    /**
     * 从Byte数据流中读取一个int型数据.
     *
     * @param buffer 数据流的Byte数组.
     * @param offset 指定读取数据的起始位置
     * @return 读取到的数据
     */
    private static int getInt(byte[] buffer, int offset) {
        return (buffer[offset + 0])
                | (buffer[offset + 1] << 8)
                | (buffer[offset + 2] << 16)
                | (buffer[offset + 3] << 24);
    }
    
    /**
     * The four ints at byte offsets 12, 16, 20 and 24 are read as the left, right, top and bottom
     * padding.
     */
    public static void readPaddingFromChunk(byte[] chunk, Rect outPadding) {
        outPadding.left = getInt(chunk, 12);
        outPadding.right = getInt(chunk, 16);
        outPadding.top = getInt(chunk, 20);
        outPadding.bottom = getInt(chunk, 24);
    }
	
    public Bitmap getBitmap(int drawable) {
    	
    	if (0 == drawable) {
    		return null;
    	}
    	
    	ByteArrayOutputStream stream 	= null;
    	DataInputStream 		in = null;
    	Bitmap resultBitmap = null;
    	int img_density = 160;
    	
    	try {
    		int avaliableDrawableFolder = deviceDrawableFolder;
    		// Each step shifts the device bit itself, not the previous try. On hdpi (bit 26) with
    		// {-1, 2, 1, 3, -2}, an id carrying only bit 28 tries bit 25 and then bit 28, where
    		// the search stops. If no step matches, the bit from the last step is kept. Before
    		// initDrawable the folder is 0, so the loop never runs.
    		for (int step = 0; ((drawable & avaliableDrawableFolder) != avaliableDrawableFolder) && step < findStep.length; step++) {
    			if (findStep[step] > 0) {
    				avaliableDrawableFolder = deviceDrawableFolder << findStep[step];
    			} else {
    				avaliableDrawableFolder = deviceDrawableFolder >> -findStep[step];
    			}
    		}
    		String res = "m";
    		// Turns the chosen bit into a file prefix and the density the image was made for. When
    		// no other bit matches, mdpi ("m", 160) is used.
    		if ((avaliableDrawableFolder & GSLDPI) == GSLDPI) {
    			img_density = 120;
    			res = "l";
    		} else if ((avaliableDrawableFolder & GSHDPI) == GSHDPI) {
    			img_density = 240;
    			res = "h";
    		} else if ((avaliableDrawableFolder & GSXHDPI) == GSXHDPI) {
    			img_density = 320;
    			res = "xh";
    		} else if ((avaliableDrawableFolder & GSXXHDPI) == GSXXHDPI) {
    			img_density = 480;
    			res = "xxh";
    		} else if ((avaliableDrawableFolder & GSXXXHDPI) == GSXXXHDPI) {
    			img_density = 640;
    			res = "xxxh";
    		}
    		
    		// BitmapFactory scales from inDensity to inTargetDensity. For example, an hdpi (240)
    		// image on a 480 dpi screen decodes at twice its size.
    		BitmapFactory.Options opts = new BitmapFactory.Options();
    		opts.inTargetDensity = deviceDensity;
    		opts.inDensity = img_density;
    		
    		// The name is the prefix plus the low 24 bits, so id (1<<26)|5 on hdpi gives "h5.bin",
    		// resolved relative to this class's package.
    		String file = res + (drawable & GSDRAWABLE_MASK) + ".bin";
    		in = new DataInputStream(this.getClass().getResourceAsStream(file));
    		stream = new ByteArrayOutputStream();
    		byte[] buffer = new byte[4096];
    		int infoLength = 0 , size = 0;
    		while (-1 != (size = in.read(buffer))) {
    			stream.write(buffer, 0, size);
    			infoLength += size;
    		}

    		byte[] header = stream.toByteArray();
    		resultBitmap = BitmapFactory.decodeByteArray(header, 0, infoLength, opts);
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null;
    	} finally {
    		if (in != null) {
    			try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    		if (stream != null) {
    			try {
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
        }
    	
    	return resultBitmap;
    }
    
    public Drawable getDrawable(Context context, int drawable) {
    	
    	if (0 == drawable) {
    		return null;
    	}
    	
    	/* Drawable allow to be set to NULL. 
    	 * If drawable == 0 mean the CALLER wante to set NULL
    	 * so we shouldn't abort it.
    	 * */
    	Drawable result = null;
    	
    	Bitmap icon = getBitmap(drawable);
    	// Bit 31 marks a nine-patch: its chunk comes from the decoded bitmap, and its padding
    	// feeds the NinePatchDrawable.
    	if ((drawable & GSNINE_PATCH_MASK) == GSNINE_PATCH) {
    		byte[] chunk = icon.getNinePatchChunk();
            
            Rect p = new Rect();
            readPaddingFromChunk(chunk, p);
            result = new NinePatchDrawable(context.getResources(), icon, chunk, p, null);
    	} else {
    		result = new BitmapDrawable(context.getResources(), icon);
    	}
    	
        return result;
	}
    
	public void initDrawable(Context context) {
		// Only the first call sets the density state. The context must be an Activity, because it
		// is cast to read the display metrics.
		if (0 == deviceDrawableFolder) {
			
			DisplayMetrics metrics = new DisplayMetrics();
			Activity activity = (Activity) context;
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			deviceDensity = metrics.densityDpi;
			
			// For mdpi (bit 25), {2, 1, 4, 3, -1} tries xhdpi, hdpi, xxxhdpi, xxhdpi and then
			// ldpi.
			switch (deviceDensity) {
			case DisplayMetrics.DENSITY_HIGH:
				deviceDrawableFolder = GSHDPI;
				findStep = new int[]{-1, 2, 1, 3, -2};
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				deviceDrawableFolder = GSMDPI;
				findStep = new int[]{2, 1, 4, 3, -1};
				break;
			case DisplayMetrics.DENSITY_LOW:
				deviceDrawableFolder = GSLDPI;
				findStep = new int[]{2, 1, 3, 4, 5};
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
			/* default: get default size MDPI form resource. */
			default:
				// Unlisted densities use the mdpi folder, while deviceDensity keeps the real dpi
				// as the scaling target.
				deviceDrawableFolder = GSDEFAULT;
				findStep = new int[]{1, 2, 3, 4, -1};
				break;
			}
			
			LogUtil.d(TAG, "GSDrawable initDrawable : " + deviceDrawableFolder);
		}
	}
	
	
	public boolean isMDPI() {
	    if ((deviceDrawableFolder & GSMDPI) == GSMDPI) {
	        return true;
	    }
	    return false;
	}
}
