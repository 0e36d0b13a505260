package com.tv.shidian.module.bao.ui.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.tv.shidian.R;
import com.tv.shidian.framework.BasicActivity;
import com.tv.shidian.framework.BasicFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布爆料: 照片/视频 (AddPhotoView) 和分类 (参数 list_type: 分类, 每项有 name)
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
			list_type = (ArrayList<HashMap<String, Object>>) getArguments().getSerializable("list_type");
			tv_clas = (TextView) getView().findViewById(R.id.bao_upload_clas);
			showClas();
			tv_clas.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), BaoClasSelectActivity.class);
					intent.putExtra("list_type", list_type);
					intent.putExtra("selected_item", selected_item);
					startActivityForResult(intent, 1);
				}
			});
		}

		private void showClas() {
			tv_clas.setText(getString(R.string.bao_upload_clas, list_type.get(selected_item).get("name")));
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == 10010) {
				selected_item = data.getIntExtra("selected_item", 0);
				showClas();
			} else {
				addPhotoView.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
