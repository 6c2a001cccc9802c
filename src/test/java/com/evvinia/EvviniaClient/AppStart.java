/*
 * Renders the Home screen off-screen at 720 by 1280 pixels once the launcher has handed over to
 * it, and saves the picture as a PNG. The only assertion is that startApp lands on the controller
 * the engine holds.
 */
package com.evvinia.EvviniaClient;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evvinia.EvviniaClient.Controller.HomeController;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would (README: mvn -B test -Dtest=AppStart) and writes a picture of the
 * Home screen to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void startsAtHome() throws Exception {
		HomeController home = startApp();
		// The engine's current controller must be the Home activity that was just launched.
		assertEquals(home, ClientEngine.getInstance().controller);

		View root = home.getWindow().getDecorView();
		// Measuring with EXACTLY specs and then laying out at the same size gives every view its
		// final bounds, which draw needs. Without this step the views would draw at zero size.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		// ARGB_8888 keeps full colour and alpha. The NATIVE graphics mode makes Robolectric draw
		// real pixels into the bitmap.
		Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// mkdirs makes sure the output folder exists. The quality value 100 is ignored for PNG,
		// which is lossless.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
