package com.cmcm.runtimepermission.sdk.target;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class SupportFragmentTarget implements PermissionTarget {

    private final Fragment fragment;

    public SupportFragmentTarget(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        return fragment.getContext();
    }

    @Override
    public boolean hasPermission(String permission) {
        return new ContextTarget(fragment.getContext()).hasPermission(permission);
    }

    @Override
    public void startActivity(Intent intent) {
        fragment.startActivity(intent);
    }
}
