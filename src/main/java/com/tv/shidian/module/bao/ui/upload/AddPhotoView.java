/*
 * Manages a horizontal row of picked photos or a video for an upload form. The last child of the
 * row's LinearLayout is treated as the add button, and each pick is inserted before it as a
 * thumbnail with a delete button. Tapping add opens SelectPhotoAndVideoDialog, whose callback sets
 * the mode field version (2 for photos, 3 for a video), then copies the picked file into the image
 * cache and shows the copy. A long press on an item toggles edit mode, which shows or hides every
 * delete button. The host must forward onActivityResult here so the dialog receives the result,
 * and getImagePaht later gathers the files still on disk.
 */
package com.tv.shidian.module.bao.ui.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.shidian.SDK.imageloader.core.ImageLoader;
import com.shidian.SDK.utils.BitmapUtils;
import com.shidian.SDK.utils.FileUtil;
import com.shidian.SDK.utils.ImageLoaderUtil;
import com.shidian.SDK.utils.SDLog;
import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.utils.CacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AddPhotoView {
	private LinearLayout l_root;
	private HorizontalScrollView horScrollView;
	private Context context;
	private View v_add;
	private SelectPhotoAndVideoDialog selectPhotoDialog;
	private Fragment fragment;
	private Handler handler = new Handler();
	private boolean isEdit = false;
	/**
	 * Item cap when version is not 2. With one item already in the row, the count is 1 and 1 >= 1,
	 * so another pick is refused.
	 */
	private int BAO_UPLOAD_VIDIO_MAX = 1;
	/**
	 * Mode read by the add button: 2 offers photo items with a cap of 9, and any other value
	 * offers photo-and-video items with a cap of BAO_UPLOAD_VIDIO_MAX.
	 */
	private int version = 2;
	public static final String VIDEO_IMAGE_PATH = CacheUtils.DIR_CACHE_VIDEO
			+ "bao_videoFistImage.jpg";
	public static final String VIDEO_PATH = CacheUtils.DIR_CACHE_VIDEO
			+ "bao_video.mp4";
	private boolean isShowVideoImage = false;// 判断是否显示视频截图
	private int photoNum = 0;// 照片副本的编号, 每次选取加一

	public AddPhotoView(Context context, Fragment fragment,
			HorizontalScrollView views) {
		this.context = context;
		this.fragment = fragment;
		this.horScrollView = views;
		init();
		addPhotoListener();
	}

	private void init() {
		l_root = (LinearLayout) horScrollView
				.findViewById(R.id.bao_add_photo_scroll_l);
		v_add = l_root.findViewById(R.id.bao_add_photo_btn_add_pic);
		selectPhotoDialog = new SelectPhotoAndVideoDialog((Activity) context,
				fragment);
	}

	private void addPhotoListener() {
		v_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPhotoDialog.setVersion(3);
				if (getVersion() == 2) {
					selectPhotoDialog
							.setItems(StringUtil.getStringArrayByID(context, R.array.selected_photo_items_text));
					// The minus one leaves out the add button; with 9 photos already present, the
					// toast shows and the dialog is not opened.
					if (l_root.getChildCount() - 1 >= 9) {
						Toast.makeText(
								context,
								StringUtil.getStringByID(context,
										R.string.bao_upload_img_max_err),
								Toast.LENGTH_LONG).show();
						return;
					}
				} else {
					selectPhotoDialog
							.setItems(StringUtil.getStringArrayByID(context, R.array.selected_photoandvideo_items_text));
					if (l_root.getChildCount() - 1 >= BAO_UPLOAD_VIDIO_MAX) {
						Toast.makeText(
								context,
								StringUtil.getStringByID(context,
										R.string.bao_upload_vidio_max_err),
								Toast.LENGTH_LONG).show();
						return;
					}
				}
				selectPhot();
			}
		});
	}

	private void selectPhot() {
		selectPhotoDialog
				.show(true, fragment.getFragmentManager(),
						"select_photo", new SelectPhotoAndVideoDialog.OnPhotoSelectedCallback() {
							@Override
							public void onPhotoselected(String path, int type) {
								SDLog.e("info", "type:" + type + "---path:"
										+ path);
								// Each pick sets the mode before the item is added: any non-video
								// type switches to photo mode, and a video switches to video mode.
								if (type != SelectPhotoAndVideoDialog.TYPE_VIDEO) {
									setVersion(2);
									isShowVideoImage = false;
								} else {
									isShowVideoImage = true;
									setVersion(3);
								}
								addPhoto(path, type);
							}

							@Override
							public void onPhotoselectedFinal(String err_msg) {
								Toast.makeText(context, err_msg,
										Toast.LENGTH_LONG).show();
							}
						});
	}

	private void addPhoto(String path, int type) {
		// Caps the row at 9 items whatever the type, because the callback may have changed the
		// mode after the click check.
		if (l_root.getChildCount() - 1 < 9) {
			String new_path = getNewPhotoPath();
			// Copies the file into the cache under a fresh numbered name and shows the copy, so
			// the row and getImagePaht refer to the copy rather than the picked file.
			FileUtil.copyFile(path, new_path);
			addImageView(new_path, type);
		} else {
			Toast.makeText(
					context,
					StringUtil.getStringByID(context,
							R.string.bao_upload_img_max_err),
					Toast.LENGTH_LONG).show();
		}
	}

	private String getNewPhotoPath() {
		// Named by a number that grows with each pick, so no copy overwrites another.
		int item = photoNum++;
		return CacheUtils.DIR_CACHE_IMAGE + "bao_upload_" + item + ".jpg";
	}

	private void addImageView(String path, int type) {

		final RelativeLayout r_view = new RelativeLayout(context);
		// Each item takes the add button's current size so that it matches the button in the row.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(v_add.getWidth(), v_add.getHeight());
		r_view.setLayoutParams(lp);

		ImageView iv = new ImageView(context);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(lp1);
		// A 5 dp inset around the thumbnail, e.g. 15 px at density 3, which keeps it clear of the
		// delete button's corner.
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5.0f, context.getResources()
						.getDisplayMetrics());
		iv.setPadding(padding, padding, padding, padding);
		if (type == SelectPhotoAndVideoDialog.TYPE_VIDEO) {
			// A video shows a frame thumbnail built from the path; a photo loads through
			// ImageLoader as a file URI.
			iv.setImageBitmap(getVideoImageBitmap(path));

		} else {
			ImageLoader.getInstance().displayImage(
					ImageLoaderUtil.convertFilePath2URI(path), iv);
		}
		r_view.addView(iv);

		iv = new ImageView(context);
		final RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the delete button to the item's right edge, over the thumbnail.
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iv.setLayoutParams(lp2);

		if (isEdit) {
			Bitmap bitmap = getVideoImageBitmap(path);
			if (bitmap == null || FileUtil.exist(path)) {
				Toast.makeText(
						context,
						StringUtil.getStringByID(context, R.string.bao_upload_vidio_no_err),
						Toast.LENGTH_LONG).show();
				return;
			}
		}

		// This delete button becomes child index 1 of the item, and updateEdit depends on that
		// order.
		iv.setImageResource(R.drawable.bao_add_pic_delete_btn);
		r_view.addView(iv);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes only the view; the copied file stays in the cache, but getImagePaht no
				// longer sees it because it reads the row.
				l_root.removeView(r_view);
				SDLog.e("info", "typetypetype:" + type);
				// Any item left keeps photo mode; an empty row switches back to video mode.
				if (l_root.getChildCount() - 1 >= 1) {
					setVersion(2);
					isShowVideoImage = false;
				} else {
					setVersion(3);
					isShowVideoImage = true;
				}

			}
		});
		// New items follow the current edit mode, so their delete buttons match the others.
		if (isEdit)
			iv.setVisibility(View.VISIBLE);
		else
			iv.setVisibility(View.INVISIBLE);
		// The tag holds the copied file path, which getImagePaht reads back.
		r_view.setTag(path);
		// Inserted just before the last child, which keeps the add button at the end of the row.
		l_root.addView(r_view, l_root.getChildCount() - 1);
		r_view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				updateEdit();
				return true;
			}
		});
		// Posted so the scroll runs after the new item is laid out; HorizontalScrollView clamps
		// the large x to the right end, which brings the add button into view.
		handler.post(new Runnable() {
			@Override
			public void run() {
				horScrollView.scrollTo(10000, 0);
			}
		});
	}

	private void updateEdit() {
		updateEdit(!isEdit);
	}

	/**
	 * Stores the edit mode and shows or hides the delete button (child 1) of every item, skipping
	 * the add button at the end.
	 */
	private void updateEdit(boolean isEdit) {
		this.isEdit = isEdit;
		for (int i = 0; i < l_root.getChildCount() - 1; i++) {
			ViewGroup vg = (ViewGroup) l_root.getChildAt(i);
			View v_edit = vg.getChildAt(1);
			if (isEdit) {
				v_edit.setVisibility(View.VISIBLE);
			} else {
				v_edit.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Returns the item files that still exist, in row order. It returns null when the row holds no
	 * items or none of the files exists.
	 */
	public File[] getImagePaht() {
		File[] f = null;
		int num = l_root.getChildCount() - 1;
		if (num > 0) {
			ArrayList<String> list_path = new ArrayList<String>();
			for (int i = 0; i < num; i++) {
				View v = l_root.getChildAt(i);
				String path = (String) v.getTag();
				if (new File(path).exists())
					list_path.add(path);
			}
			if (list_path.size() > 0) {
				f = new File[list_path.size()];
				for (int i = 0; i < list_path.size(); i++) {
					f[i] = new File(list_path.get(i));
				}
			}
			return f;
		} else {
			return f;
		}
	}

	/**
	 * Leaves edit mode first, then passes the result on to the dialog; the host activity or
	 * fragment must call this for picks to arrive.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		updateEdit(false);
		selectPhotoDialog.onActivityResult(requestCode, resultCode, data);
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Builds a MINI_KIND frame of the video and also writes it to VIDEO_IMAGE_PATH, replacing the
	 * previous one. A failed write is only printed, and the bitmap is still returned.
	 */
	public Bitmap getVideoImageBitmap(String path) {
		Bitmap videoIcon = ThumbnailUtils.createVideoThumbnail(path,
				MediaStore.Images.Thumbnails.MINI_KIND);
		String saveImagePath = VIDEO_IMAGE_PATH;
		SDLog.e("info", "saveImagePath:" + saveImagePath);
		try {
			BitmapUtils.saveBitMapFromPath(videoIcon, saveImagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return videoIcon;
	}

	public boolean isShowVideoImage() {
		return isShowVideoImage;
	}

	public void setShowVideoImage(boolean isShowVideoImage) {
		this.isShowVideoImage = isShowVideoImage;
	}

}
