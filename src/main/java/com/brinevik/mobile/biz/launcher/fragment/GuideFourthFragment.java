/*
 * One guide page: inflates fragment_guide_fourth without attaching it, since the fragment manager
 * adds the view itself; there is no other logic.
 */
package com.brinevik.mobile.biz.launcher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.mobile.biz.launcher.R;

/**
 * 引导页
 */
public class GuideFourthFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_fourth, container, false);
    }
}
