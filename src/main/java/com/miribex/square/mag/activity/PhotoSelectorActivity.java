/*
 * Single-photo picker that returns one image URI to its caller. A gallery item, a picked URI and a
 * camera capture all end in setResult(1001) with the URI string under "uri", followed by finish. A
 * camera capture is written to a fixed jpg in the public Pictures/<app name> folder, and
 * onActivityResult reads it back from the same path. The back key and the back button first close
 * the folder list if it is open.
 */
package com.miribex.square.mag.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.miribex.libadphotoselect.photoselect.SinglePhotoSelectorActivityNew;
import com.miribex.square.R;

import java.io.File;

import org.aurona.lib.app.AppNameUtil;
import org.aurona.lib.bitmap.BitmapSettings;
import org.aurona.lib.io.IntentUriUtil;
import org.aurona.lib.service.ImageMediaItem;

public class PhotoSelectorActivity extends SinglePhotoSelectorActivityNew {

	@SuppressLint("NewApi")
	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Checked and cleared in onResume, which launches the camera once when it is set.
	 */
	boolean pendingCamera = false;

	@Override
	public void onCameraClick() {
		launchCamera();

	}

	/**
	 * Does nothing unless external storage is mounted. An old capture file is deleted first, so
	 * that finding the file afterwards means a new photo was taken.
	 */
	private void launchCamera() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// String concatenation turns a null app name into "null", so the folder name is never
			// null.
			String name = AppNameUtil.getAppName(getPackageName()) + "";
			File out = new File(Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES).toString()
					+ "/"
					+ name + "/");
			if (!out.exists()) {
				out.mkdirs();
			}
			File tmpPic = new File(out, "SquareMaker_Capture" + ".jpg");
			if (tmpPic.exists()) {
				try {
					tmpPic.delete();
				} catch (Exception e) {
				}
			}
			Uri imageUri = Uri.fromFile(tmpPic);
			Intent imageCaptureIntent = null;
			try {
				imageCaptureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				// Request code 2 is matched in onActivityResult, which rebuilds this same file
				// path.
				startActivityForResult(imageCaptureIntent, 2);
			} catch (Exception e) {
				onCameraError(e.toString());
			}
		}

	}

	@Override
	public void onCameraError(String info) {
		Toast.makeText(this, info, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCameraPhoto(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent();
			intent.putExtra("uri", uri.toString());
			// The same result code 1001 and "uri" extra are used by every return path, so the
			// caller handles all of them alike.
			setResult(1001, intent);
			finish();
		}
	}

	@Override
	public void onPickError(String info) {
		Toast.makeText(this, info, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPickPhoto(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent();
			intent.putExtra("uri", uri.toString());
			setResult(1001, intent);
			finish();
		}
	}

	@Override
	public void onPhotoItemSelected(ImageMediaItem item) {
		// The item's file path becomes a file URI; Uri.fromFile does not return null here, so the
		// check always passes.
		String currentPath = item.getPath();

		File file = new File(currentPath);
		Uri inputUri = Uri.fromFile(file);

		if (inputUri != null) {
			Intent intent = new Intent();
			intent.putExtra("uri", inputUri.toString());
			setResult(1001, intent);
			finish();
		}
	}

	@Override
	public void refreshPhotos() {

		super.refreshPhotos();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pendingCamera) {
			pendingCamera = false;
			launchCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results are ignored, and the picker stays open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// A picked image arrives in data.getData(); when that is null, IntentUriUtil is
				// tried only if extras exist.
				Uri uri = data.getData();
				if (uri == null) {
					if (data.getExtras() != null) {

						uri = IntentUriUtil.getUri(data);
					}
				}
				if (uri != null) {
					onPickPhoto(uri);
				} else {
					onPickError(getResources().getString(
							R.string.take_pic_fail));
				}

				break;

			case 2:
			// 512 is handled exactly like the camera request code 2.
			case 512:

				String name = AppNameUtil.getAppName(getPackageName())
						+ "";
				String dir = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES).toString()
						+ "/" + name + "/";
				String input = dir + "SquareMaker_Capture" + ".jpg";

				File file = new File(input);
				Uri captureUri = Uri.fromFile(file);
				// The capture file is preferred; the intent extras are used only when the camera
				// did not write the file.
				if (file.exists()) {
					onCameraPhoto(captureUri);
					break;
				}

				if (data != null && data.getExtras() != null) {
					onCameraPhoto(IntentUriUtil
							.getUri(data));
				} else {
					onCameraError(getResources().getString(
							R.string.pic_not_exist));
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Shows the camera entry, whose clicks arrive in onCameraClick.
		setShowCamera(true);
		// 返回
		findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the folder list is open, the first tap closes it and resets the folder
				// icon; only a tap with the list closed finishes the activity.
				if (folderListShown) {
					hideFolderList();
					folderListShown = false;
					ImageView iconDir = findViewById(R.id.selectDoc);
					iconDir.setImageResource(R.drawable.ps_ic_select_dir);

				} else {
					finish();
				}
			}
		});
		// Sets a global static setting, so every later bitmap load that reads BitmapSettings uses
		// ARGB_8888.
		BitmapSettings.bitmapConfig = Bitmap.Config.ARGB_8888;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button: returning true consumes the key while the folder list is being
		// closed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (folderListShown) {
				hideFolderList();
				folderListShown = false;
				ImageView iconDir = findViewById(R.id.selectDoc);
				iconDir.setImageResource(R.drawable.ps_ic_select_dir);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
