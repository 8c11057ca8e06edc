package org.wellevel.games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start command (see README): starts the program under Robolectric as Android would, lets the
 * looper run, prints the visible view tree and saves a PNG of the window under target/.
 * -Dstart.activity=CLASS picks another activity; -Dstart.extras=key=value,... adds intent extras
 * (a number is put as an int, true/false as a boolean). The host's ContainerActivity opens the
 * screen of the extra function_code, or the one named by the extra screen_class. A dialog that
 * is showing is printed and saved instead of the activity's window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartProgram {

	@Test
	public void start() throws Exception {
		// Started before the activity is built, because onCreate fetches from it.
		System.out.println("server stand-in at " + standin.StandInServer.start());
		String name = System.getProperty("start.activity", Angriness2.class.getName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		String extras = System.getProperty("start.extras", "");
		// An empty property splits into one empty string, which the check below skips.
		for (String pair : extras.split(",")) {
			int eq = pair.indexOf('=');
			// Skips a pair with no '=' (index -1) or an empty key (index 0), e.g. "flag" or "=5".
			if (eq <= 0) {
				continue;
			}
			// Splits at the first '=', so "a=b=c" puts "b=c" under "a".
			String key = pair.substring(0, eq), value = pair.substring(eq + 1);
			// At most nine digits, so parseInt cannot overflow; "1234567890" stays a string.
			if (value.matches("-?\\d{1,9}")) {
				intent.putExtra(key, Integer.parseInt(value));
			} else if (value.equals("true") || value.equals("false")) {
				intent.putExtra(key, Boolean.parseBoolean(value));
			} else {
				intent.putExtra(key, value);
			}
		}
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Twenty steps of 100 ms move the clock on 2 seconds, so delayed work posted during
		// startup runs.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
		View root = activity.getWindow().getDecorView();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			root = dialog.getWindow().getDecorView();
		}
		print(root, "");
		// 800x480 matches the "land" qualifier. Measure and layout must come before draw, or the
		// views stay zero-sized.
		root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 800, 480);
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if target/
		// does not exist.
		File png = new File("target/start-" + cls.getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window saved to " + png.getAbsolutePath());
	}

	private static void print(View view, String indent) {
		// Views that are invisible or gone are left out, together with their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
		if (view.getId() != View.NO_ID) {
			line.append(" id=").append(view.getId());
		}
		// Empty text is left off the line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" text=\"").append(((TextView) view).getText()).append('"');
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
