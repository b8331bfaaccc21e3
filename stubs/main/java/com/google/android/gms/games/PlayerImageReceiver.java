// Stands in for Play services on the device (not the real app): serves the Play Games stand-in's player images to ImageManager.
package com.google.android.gms.games;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * ImageManager asks for each image by a LOAD_IMAGE broadcast carrying the Uri and a ResultReceiver,
 * and reads the image from the file descriptor handed back. A stand-in player's image (see Player)
 * is a square of one solid colour of that player's own: 96 pixels for the hi-res image, 48 for the
 * icon. Other Uris are left unanswered.
 */
class PlayerImageReceiver extends BroadcastReceiver {

	static final String ACTION_LOAD_IMAGE = "com.google.android.gms.common.images.LOAD_IMAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		Uri uri = intent.getParcelableExtra("com.google.android.gms.extras.uri");
		ResultReceiver result = intent.getParcelableExtra("com.google.android.gms.extras.resultReceiver");
		List<String> path = uri.getPathSegments();
		if (!Player.IMAGE_AUTHORITY.equals(uri.getAuthority())) {
			return;
		}
		String playerId = path.get(1);
		int side = "hires".equals(path.get(2)) ? 96 : 48;
		Bitmap image = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		// Steps of 137 degrees of hue keep ids that differ in one last character far apart
		image.eraseColor(Color.HSVToColor(new float[] { Math.floorMod(playerId.hashCode() * 137, 360), 0.7f, 0.8f }));
		Bundle answer = new Bundle();
		File png = new File(context.getCacheDir(), playerId + "_" + path.get(2) + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
			answer.putParcelable("com.google.android.gms.extra.fileDescriptor", ParcelFileDescriptor.open(png, ParcelFileDescriptor.MODE_READ_ONLY));
		} catch (IOException e) {
			// With no descriptor, ImageManager reports the image as missing
		}
		result.send(0, answer);
	}
}
