package com.belraren.myhours.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belraren.myhours.activities.HomeActivity;

/**
 * Timeline tab. The timeline is HomeActivity's own views beneath the pager, so this page is empty
 * and see-through.
 */
public class TimelineFragment extends Fragment {

    public TimelineFragment() {
        //Mandatory constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return new View(getActivity());
    }

    /**
     * While this page is shown the pager lets every touch through to the timeline beneath; once
     * another page is shown, paging is on again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        HomeActivity.ref.viewPager.setPagingEnabled(!isVisibleToUser);
    }
}
