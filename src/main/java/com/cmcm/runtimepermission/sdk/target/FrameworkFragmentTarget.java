package com.cmcm.runtimepermission.sdk.target;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

public class FrameworkFragmentTarget implements PermissionTarget {

    private final Fragment fragment;

    public FrameworkFragmentTarget(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        return fragment.getActivity();
    }

    @Override
    public boolean hasPermission(String permission) {
        return new ContextTarget(fragment.getActivity()).hasPermission(permission);
    }

    @Override
    public void startActivity(Intent intent) {
        fragment.startActivity(intent);
    }
}
