// Stand-in for the phone's camera app: answers MediaStore.ACTION_IMAGE_CAPTURE, takes a picture
// (a white disc on grey) into the EXTRA_OUTPUT file and returns RESULT_OK.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

public class Camera extends Activity {

	/** Installs the camera on the phone, so ACTION_IMAGE_CAPTURE resolves to it. */
	public static void install(Application app) {
		ComponentName camera = new ComponentName(app, Camera.class);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap shot = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.DKGRAY);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		new Canvas(shot).drawCircle(120, 160, 70, paint);
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = getContentResolver().openOutputStream(output)) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
			setResult(RESULT_OK);
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
