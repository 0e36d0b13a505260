package com.shidian.SDK.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Stand-in for the maker's SDK FragmentUtils, handing on to the support FragmentManager.
 */
public class FragmentUtils {

	/**
	 * Makes a new fragment of class cls with args as its arguments and puts it in the container
	 * containerId in place of what is there, under tag (the class name when tag is null). With
	 * addToBackStack the back key brings the previous fragment back. Returns the new fragment.
	 */
	public static Fragment showFragment(Context context, FragmentManager fm, int containerId,
			Class<? extends Fragment> cls, String tag, boolean addToBackStack, Bundle args) {
		Fragment fragment = Fragment.instantiate(context, cls.getName(), args);
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(containerId, fragment, tag != null ? tag : cls.getName());
		if (addToBackStack) {
			ft.addToBackStack(tag);
		}
		ft.commitAllowingStateLoss();
		return fragment;
	}
}
