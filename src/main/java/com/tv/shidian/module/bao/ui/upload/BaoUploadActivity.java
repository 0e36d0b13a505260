/*
 * Upload page. The fragment reads the category list from its arguments, shows the chosen category,
 * and hands the choice to BaoClasSelectActivity, which returns a new index. Replies from that
 * picker and from the photo/video chooser both arrive in onActivityResult and are told apart by
 * result code. send posts the category id, city type, title, content and AddPhotoView's image
 * path, then closes the page when the server reports success.
 */
package com.tv.shidian.module.bao.ui.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.net.BaoApi;
import com.tv.shidian.net.ParseUtil;
import com.tv.shidian.net.TVHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 发布爆料: 照片/视频 (AddPhotoView), 分类 (参数 list_type: 分类, 每项有 id 和 name), 标题和内容,
 * 发送到爆料列表显示的地区 (参数 citytype)
 */
public class BaoUploadActivity extends BasicActivity {

	@Override
	protected BasicFragment createFragment() {
		return new BaoUploadFragment();
	}

	public static class BaoUploadFragment extends BasicFragment {
		private AddPhotoView addPhotoView;
		private TextView tv_clas;
		private ArrayList<HashMap<String, Object>> list_type;
		/**
		 * Index into list_type. It starts at the first category and is passed to the picker as
		 * selected_item.
		 */
		private int selected_item = 0;

		@Override
		protected String getUmengName() {
			return getString(R.string.bao_upload_title);
		}

		@Override
		protected BasicFragment getChildFragment() {
			return this;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.bao_upload, null);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			getHeadView().getTitleTextView().setText(R.string.bao_upload_title);
			addPhotoView = new AddPhotoView(getActivity(), this,
					(HorizontalScrollView) getView().findViewById(R.id.bao_upload_photos));
			// list_type must hold at least one entry, because showClas reads index 0 straight
			// away.
			list_type = (ArrayList<HashMap<String, Object>>) getArguments().getSerializable("list_type");
			tv_clas = (TextView) getView().findViewById(R.id.bao_upload_clas);
			showClas();
			tv_clas.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), BaoClasSelectActivity.class);
					intent.putExtra("list_type", list_type);
					intent.putExtra("selected_item", selected_item);
					// Request code 1 is fixed here; the reply is recognised by its result code,
					// not by this request code.
					startActivityForResult(intent, 1);
				}
			});
			getView().findViewById(R.id.bao_upload_send).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send();
				}
			});
		}

		private String text(int id) {
			// Reads an input field's current text by id at send time.
			return ((TextView) getView().findViewById(id)).getText().toString();
		}

		private void send() {
			// The category's server id is sent, not its index, and citytype is read back as an int
			// and sent as its decimal string.
			BaoApi.getInstance(getActivity()).upload(this, (String) list_type.get(selected_item).get("id"),
					getArguments().getInt("citytype") + "", text(R.id.bao_upload_et_title),
					text(R.id.bao_upload_et_content), addPhotoView.getImagePaht(), new TVHttpResponseHandler() {
						@Override
						public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
							// Any error code other than 1 becomes a failure carrying the server's
							// message, with "" as the fallback.
							if (ParseUtil.parseErrCode(content) != 1) {
								onFailureDecrypt(statusCode, headers, content,
										new Throwable(ParseUtil.parseErrMsg(content, "")));
							} else if (getActivity() != null) {
								showToast(R.string.bao_upload_success);
								// On success a toast confirms the upload and the page closes.
								getActivity().finish();
							}
						}

						@Override
						public void onFailureDecrypt(int statusCode, Header[] headers, String content,
								Throwable throwable) {
							if (getActivity() != null)
								showToast(StringUtil.addErrMsg(getString(R.string.user_getpasw_commit_err),
										throwable.getMessage()));
						}
					});
		}

		private void showClas() {
			// Example: with selected_item 1 the label is filled with the name of the second
			// category.
			tv_clas.setText(getString(R.string.bao_upload_clas, list_type.get(selected_item).get("name")));
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Result code 10010 marks a reply from the category picker; every other result goes to
			// AddPhotoView.
			if (resultCode == 10010) {
				selected_item = data.getIntExtra("selected_item", 0);
				showClas();
			} else {
				addPhotoView.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
