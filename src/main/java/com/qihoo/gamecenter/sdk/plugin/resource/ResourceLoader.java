package com.qihoo.gamecenter.sdk.plugin.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil;

import java.io.InputStream;

/**
 * The plugin's images by file name, read from the classpath beside this class ("Mdpi/" names from
 * that sub-folder); "*.9.png" files are aapt-compiled nine-patches. There is one skin, so the skin
 * argument does not change the file. Selectors take (normal, pressed, disabled); null means none.
 */
public class ResourceLoader {
	private static ResourceLoader instance;
	private final Resources resources;

	private ResourceLoader(Context ctx) {
		resources = ctx.getResources();
	}

	public static synchronized ResourceLoader getInstance(Context ctx) {
		if (instance == null || instance.resources != ctx.getResources()) {
			instance = new ResourceLoader(ctx);
		}
		return instance;
	}

	/** The image drawn at medium density, scaled to the screen's; null when it is missing. */
	public Bitmap getBitmap(String name) {
		return decode(name, new Rect());
	}

	/** A nine-patch's padding goes to padding. */
	private Bitmap decode(String name, Rect padding) {
		if (name == null) {
			return null;
		}
		try (InputStream in = ResourceLoader.class.getResourceAsStream(name)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDensity = DisplayMetrics.DENSITY_MEDIUM;
			opts.inTargetDensity = resources.getDisplayMetrics().densityDpi;
			return in == null ? null : BitmapFactory.decodeStream(in, padding, opts);
		} catch (Exception e) {
			LogUtil.error("Plugin.ResourceLoader", "load " + name, e);
			return null;
		}
	}

	public Drawable getDrawable(String name, String skin) {
		Rect padding = new Rect();
		Bitmap bitmap = decode(name, padding);
		if (bitmap == null) {
			if (name == null) {
				return null;
			}
			LogUtil.error("Plugin.ResourceLoader", "missing image ", name);
			return null;
		}
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			return new NinePatchDrawable(resources, bitmap, chunk, padding, name);
		}
		return new BitmapDrawable(resources, bitmap);
	}

	public void setBackground(View view, String name, String skin) {
		view.setBackgroundDrawable(getDrawable(name, skin));
	}

	public void loadBackground(View view, String name, String skin) {
		setBackground(view, name, skin);
	}

	public void loadDrawable(View view, String name, String skin) {
		setBackground(view, name, skin);
	}

	public void applyDrawable(View view, String name, String skin) {
		setBackground(view, name, skin);
	}

	public void setImage(View view, String name, String skin) {
		setBackground(view, name, skin);
	}

	public void loadImage(ImageView view, String name, String skin) {
		view.setImageDrawable(getDrawable(name, skin));
	}

	public void applyDrawable(ImageView view, String name, String skin) {
		loadImage(view, name, skin);
	}

	public void setImage(ImageView view, String name, String skin) {
		loadImage(view, name, skin);
	}

	public StateListDrawable getSelector(String normal, String pressed, String disabled, String skin) {
		return selector(getDrawable(normal, skin), getDrawable(pressed, skin), getDrawable(disabled, skin));
	}

	public void setBackgroundSelector(View view, String normal, String pressed, String disabled, String skin) {
		view.setBackgroundDrawable(getSelector(normal, pressed, disabled, skin));
	}

	public void setSelectorBackground(View view, String normal, String pressed, String disabled, String skin) {
		setBackgroundSelector(view, normal, pressed, disabled, skin);
	}

	public void setStateBackground(View view, String normal, String pressed, String disabled, String skin) {
		setBackgroundSelector(view, normal, pressed, disabled, skin);
	}

	public void loadBackgroundSelector(View view, String normal, String pressed, String disabled, String skin) {
		setBackgroundSelector(view, normal, pressed, disabled, skin);
	}

	public void setStateDrawable(View view, String normal, String pressed, String disabled, String skin) {
		setBackgroundSelector(view, normal, pressed, disabled, skin);
	}

	public void loadStateDrawable(View view, String normal, String pressed, String disabled, String skin) {
		setBackgroundSelector(view, normal, pressed, disabled, skin);
	}

	public void setImage(View view, String normal, String pressed, String disabled, String skin) {
		setBackgroundSelector(view, normal, pressed, disabled, skin);
	}

	public void loadImageSelector(ImageView view, String normal, String pressed, String disabled, String skin) {
		view.setImageDrawable(getSelector(normal, pressed, disabled, skin));
	}

	public void setStateImage(ImageView view, String normal, String pressed, String disabled, String skin) {
		loadImageSelector(view, normal, pressed, disabled, skin);
	}

	public void setImage(ImageView view, String normal, String pressed, String disabled, String skin) {
		loadImageSelector(view, normal, pressed, disabled, skin);
	}

	/** Left, top and right images of a text view, each at its own size. */
	public void setTextDrawables(TextView view, String left, String top, String right, String skin) {
		Drawable l = getDrawable(left, skin), t = getDrawable(top, skin), r = getDrawable(right, skin);
		view.setCompoundDrawablesWithIntrinsicBounds(l, t, r, null);
	}

	public void applyCompoundDrawables(TextView view, String left, String top, String right, String skin) {
		setTextDrawables(view, left, top, right, skin);
	}

	public static void setBackgroundColors(View view, int normal, int pressed) {
		setBackgroundDrawables(view, new ColorDrawable(normal), new ColorDrawable(pressed), null);
	}

	public static void setBackgroundDrawables(View view, Drawable normal, Drawable pressed, Drawable disabled) {
		view.setBackgroundDrawable(selector(normal, pressed, disabled));
	}

	private static StateListDrawable selector(Drawable normal, Drawable pressed, Drawable disabled) {
		StateListDrawable states = new StateListDrawable();
		if (pressed != null) {
			states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		}
		if (disabled != null) {
			states.addState(new int[] { -android.R.attr.state_enabled }, disabled);
		}
		if (normal != null) {
			states.addState(new int[0], normal);
		}
		return states;
	}
}
