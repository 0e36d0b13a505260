/*
 * Main report screen. onActivityCreated finds the vote marker views and the tab bar, sets up the
 * header with a local/nationwide toggle and an upload button, then requests the category list. On
 * success each category is stored in list_clas and gets a radio tab, and only after that is
 * TabFragment added; it shows category 0, and tab clicks switch pages through showTab. A city
 * change updates cityType and is broadcast as OnBaoCityChangeEvent rather than reloading anything
 * here. The public getters expose the category id, flag, city type and marker views by tab
 * position.
 */
package com.tv.shidian.module.bao.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.shidian.SDK.utils.StringUtil;
import com.tv.shidian.R;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.module.bao.eventbus.OnBaoCityChangeEvent;
import com.tv.shidian.module.bao.ui.BaoBaseFragment;
import com.tv.shidian.module.bao.ui.upload.BaoUploadActivity;
import com.tv.shidian.net.BaoApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.view.HeadView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爆料: 头部选地区 (本地/全国), 分类的标签, 每个分类一个 NewFragment (在子页面 TabFragment 中)
 */
public class BFragment extends BaoBaseFragment {
	private View v_zan;
	private View v_cai;
	private RadioGroup rg_tabs;
	private TabFragment tabs;
	/** 分类: id, flag, name **/
	private ArrayList<HashMap<String, Object>> list_clas = new ArrayList<HashMap<String, Object>>();
	/** 1 本地, 2 全国 **/
	private int cityType = 1;

	@Override
	protected String getUmengName() {
		return getString(R.string.bao_title);
	}

	@Override
	protected BasicFragment getChildFragment() {
		// The page handles back itself, using BasicFragment's default of not consuming it.
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bao_main, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		v_zan = getView().findViewById(R.id.bao_main_zan);
		v_cai = getView().findViewById(R.id.bao_main_cai);
		rg_tabs = (RadioGroup) getView().findViewById(R.id.bao_main_tabs);
		headView();
		getClas();
	}

	private void headView() {
		HeadView hv = getHeadView();
		hv.getTitleTextView().setVisibility(View.GONE);
		hv.getRadioGroup().setVisibility(View.VISIBLE);
		hv.getRadioButtonLeft().setText(R.string.bao_city_local);
		hv.getRadioButtonRight().setText(R.string.bao_city_all);
		// The button is checked before the listener is attached, so the initial selection posts no
		// city-change event.
		hv.getRadioButtonLeft().setChecked(true);
		hv.getRadioGroup().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Example: the left button checked gives 1 (local) and the right gives 2
				// (nationwide); subscribers then reload through the event.
				cityType = checkedId == R.id.head_view_rg_rb_left ? 1 : 2;
				eventBusUtils.post(new OnBaoCityChangeEvent());
			}
		});
		hv.getButtonRight().setText(R.string.bao_upload_title);
		hv.getButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BaoUploadActivity.class);
				// The category list and current city type go to the upload page, which reads them
				// as list_type and citytype.
				intent.putExtra("list_type", list_clas);
				intent.putExtra("citytype", cityType);
				startActivity(intent);
			}
		});
	}

	/** 取分类, 再显示第一个分类的列表 **/
	private void getClas() {
		// Only cityType varies in this request; the other arguments are fixed literals.
		BaoApi.getInstance(getActivity()).getBaoIndex(this, true, "0", "",
				cityType + "", "", new TVHttpResponseHandler() {
					@Override
					public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
						try {
							// A missing field in any entry throws and switches to the failure
							// path, but entries parsed before it keep their data and tabs.
							JSONArray clas = new JSONObject(content).getJSONArray("clas");
							for (int i = 0; i < clas.length(); i++) {
								JSONObject obj = clas.getJSONObject(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("id", obj.getString("id"));
								map.put("flag", obj.getString("flag"));
								map.put("name", obj.getString("name"));
								list_clas.add(map);
								addTab(i, obj.getString("name"));
							}
						} catch (JSONException e) {
							onFailure(statusCode, headers, content, e);
							return;
						}
						// The upload button appears only after parsing succeeds, because the
						// upload page reads category 0 as soon as it opens.
						getHeadView().getButtonRight().setVisibility(View.VISIBLE);
						// TabFragment is added after the buttons exist, so its first showTab(0)
						// matches the button checked first.
						tabs = new TabFragment();
						getChildFragmentManager().beginTransaction()
								.add(R.id.bao_main_content, tabs).commit();
					}

					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers,
							String content, Throwable throwable) {
						// Skip the toast if the page closed before the reply arrived.
						if (getActivity() != null)
							showToast(StringUtil.addErrMsg(getString(R.string.get_data_err),
									throwable.getMessage()));
					}
				});
	}

	private void addTab(final int position, String name) {
		RadioButton rb = new RadioButton(getActivity());
		rb.setText(name);
		rg_tabs.addView(rb);
		// Only the first category starts checked, matching the page TabFragment shows first.
		rb.setChecked(position == 0);
		rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tabs is assigned in the same success callback that adds these buttons, so a
				// click reaches the TabFragment created there.
				tabs.showTab(position);
			}
		});
	}

	public View getZanView() {
		return v_zan;
	}

	public View getCaiView() {
		return v_cai;
	}

	public String getBaoID(int position) {
		// position is the tab index; the value is the string parsed from that server clas entry.
		return (String) list_clas.get(position).get("id");
	}

	public String getBaoFlg(int position) {
		return (String) list_clas.get(position).get("flag");
	}

	public int getCityType() {
		return cityType;
	}

	/** 每个分类一个 NewFragment (参数 position), 只显示选中的那个; 第一次显示时加入 **/
	public static class TabFragment extends Fragment {
		/**
		 * The page currently visible, hidden before another one is shown; null until the first
		 * showTab.
		 */
		private Fragment shown;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			FrameLayout v = new FrameLayout(getActivity());
			// A fixed id gives the child pages a container to be added into.
			v.setId(R.id.bao_main_tab_content);
			return v;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			showTab(0);
		}

		public void showTab(int position) {
			FragmentManager fm = getChildFragmentManager();
			// Tags of the form "tab" + position find a page created earlier, so switching back
			// shows the existing page instead of building a new one.
			Fragment f = fm.findFragmentByTag("tab" + position);
			FragmentTransaction ft = fm.beginTransaction();
			if (shown != null)
				ft.hide(shown);
			if (f == null) {
				f = new NewFragment();
				Bundle args = new Bundle();
				args.putInt("position", position);
				f.setArguments(args);
				// Example: the first showTab(2) creates a NewFragment with position 2 under tag
				// "tab2"; later calls for 2 only show it.
				ft.add(R.id.bao_main_tab_content, f, "tab" + position);
			} else {
				ft.show(f);
			}
			ft.commit();
			// shown is updated right after commit, although the transaction itself runs later.
			shown = f;
		}
	}
}
