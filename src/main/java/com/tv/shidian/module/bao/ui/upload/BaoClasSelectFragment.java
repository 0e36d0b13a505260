/*
 * Lists upload categories passed in the "list_type" argument, showing each map's "name", and marks
 * the row at "selected_item". Tapping a row moves the mark and sets the activity result to code
 * 10010 with the new index, without closing the activity, so the choice can change again before it
 * closes.
 */
package com.tv.shidian.module.bao.ui.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.view.HeadView;

import java.util.ArrayList;
import java.util.HashMap;

/** 发布内容--选择分类 **/
public class BaoClasSelectFragment extends BasicFragment {

	private HeadView hv;
	private ListView lv;
	private clasAdapter adapter;
	private ArrayList<HashMap<String, Object>> list_type = new ArrayList<HashMap<String, Object>>();
	/**
	 * Index of the marked row; it defaults to 0 when the argument is absent, and getView compares
	 * each position with it.
	 */
	private int select_item = 0;

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_bao_upload_clas);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bao_clas, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		headView();
		listView();
	}

	private void init() {
		hv = getHeadView();
		lv = (ListView) getView().findViewById(R.id.bao_clas_lv);
		// Replaces the empty default with the caller's list; each map needs a "name" entry for
		// getView.
		list_type = (ArrayList<HashMap<String, Object>>) getArguments()
				.getSerializable("list_type");
		select_item = getArguments().getInt("selected_item", 0);
	}

	private void headView() {
		hv.getTitleView().setVisibility(View.VISIBLE);
		hv.getTitleTextView().setText(R.string.bao_upload_head_title);
	}

	private void listView() {
		adapter = new clasAdapter();
		lv.setAdapter(adapter);
		// Scrolls so the marked row is at the top when the list opens.
		lv.setSelection(select_item);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				select_item = position;
				Intent intent = new Intent(getActivity(),
						BaoUploadActivity.class);
				intent.putExtra("selected_item", select_item);
				// Only sets the result, so the user stays on the list and a later tap overwrites
				// it.
				getActivity().setResult(10010, intent);
				// Redraws so that the check mark and text colors follow the new select_item.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	class clasAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list_type.size();
		}

		@Override
		public Object getItem(int position) {
			return list_type.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so both branches below reset the mark and the color on every call;
			// without that, a recycled row could keep an old mark.
			if (convertView == null)
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.bao_clas_item, null);
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.bao_clas_item_name);
			View v_select = convertView.findViewById(R.id.bao_clas_item_check);
			// Calls toString on the name, so each map needs a non-null "name" entry.
			tv_name.setText(list_type.get(position).get("name").toString());
			if (select_item == position) {
				v_select.setVisibility(View.VISIBLE);
				tv_name.setTextColor(0xff3e5988);
			} else {
				v_select.setVisibility(View.INVISIBLE);
				tv_name.setTextColor(0xff818181);
			}
			return convertView;
		}
	}
}
