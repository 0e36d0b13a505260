/*
 * A list dialog offering capture, image pick and video pick. Choosing item which starts an intent
 * from the given fragment with request code 101 + which. The reply therefore comes back to that
 * fragment, whose onActivityResult must forward it here. The result is written to a fixed cache
 * file, replacing any earlier one, and the callback receives either the path and request code or
 * an error message. show stores the callback before showing, so it is in place before any result
 * arrives.
 */
package com.tv.shidian.module.bao.ui.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.shidian.SDK.utils.BitmapUtils;
import com.tv.shidian.R;
import com.tv.shidian.utils.CacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选照片或视频: 第 which 项 (拍照, 从相册选, 选视频) 以请求码 101 + which 由 fragment 打开.
 * fragment 的 onActivityResult 交给 onActivityResult, 得到的文件存到缓存, 路径和请求码 (103 为视频)
 * 交给回调
 */
public class SelectPhotoAndVideoDialog extends DialogFragment {
	/**
	 * Base request code: 101 is capture, 102 is image pick, 103 is video pick.
	 */
	private static final int TYPE_CAMERA = 101;
	static final int TYPE_VIDEO = 103;

	private Activity activity;
	private Fragment fragment;
	private String[] items;
	private int version;
	private OnPhotoSelectedCallback callback;

	public interface OnPhotoSelectedCallback {
		void onPhotoselected(String path, int type);

		void onPhotoselectedFinal(String err_msg);
	}

	/**
	 * Keeps the activity for its content resolver and strings, and the fragment that receives the
	 * results.
	 */
	public SelectPhotoAndVideoDialog(Activity activity, Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	public void show(boolean cancelable, FragmentManager manager, String tag,
			OnPhotoSelectedCallback callback) {
		this.callback = callback;
		setCancelable(cancelable);
		show(manager, tag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// items must be set before showing, and their order must match the branches below.
		return new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				// Index 0 captures a photo, 1 picks an image, and every other index picks a video.
				if (which == 0)
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				else if (which == 1)
					intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				else
					intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				fragment.startActivityForResult(intent, TYPE_CAMERA + which);
				// The state-loss variant lets the dialog close even if the host's state was
				// already saved while the chooser was launching.
				dismissAllowingStateLoss();
			}
		}).create();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores cancelled results and any request code outside 101 to 103.
		if (resultCode != Activity.RESULT_OK || requestCode < TYPE_CAMERA || requestCode > TYPE_VIDEO)
			return;
		// Example: request code 103 writes to the video path, while 101 and 102 both write
		// bao_select.jpg in the image cache.
		String path = requestCode == TYPE_VIDEO ? AddPhotoView.VIDEO_PATH
				: CacheUtils.DIR_CACHE_IMAGE + "bao_select.jpg";
		File file = new File(path);
		// The old file is removed first, so the exists() check below only sees a file written by
		// this call.
		file.delete();
		try {
			// 拍照返回的是缩略图, 选择返回的是文件的 Uri
			if (requestCode == TYPE_CAMERA)
				BitmapUtils.saveBitMapFromPath((Bitmap) data.getParcelableExtra("data"), path);
			else
				copy(activity.getContentResolver().openInputStream(data.getData()), file);
		} catch (IOException e) {
			// A failed copy or save leaves no file behind, so it is reported through
			// onPhotoselectedFinal below.
			e.printStackTrace();
		}
		if (file.exists())
			callback.onPhotoselected(path, requestCode);
		else
			callback.onPhotoselectedFinal(activity.getString(R.string.bao_upload_select_err));
	}

	private static void copy(InputStream in, File to) throws IOException {
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 (or 0).
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		} finally {
			// Both streams are closed in finally, even when a read or write fails.
			in.close();
			out.close();
		}
	}
}
