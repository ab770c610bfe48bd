/*
 * Base fragment that leaves building the view to subclasses and offers a short toast, which is
 * skipped once the fragment has no activity.
 */
package com.obrilix.homeandschool.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * A fragment whose view comes from {@link #initView(LayoutInflater)}.
 */
public abstract class ObrilixFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container and saved state are ignored; subclasses build their view from the inflater
        // alone.
        return initView(inflater);
    }

    protected abstract View initView(LayoutInflater inflater);

    protected void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
