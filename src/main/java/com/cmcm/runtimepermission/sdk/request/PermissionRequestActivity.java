package com.cmcm.runtimepermission.sdk.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * 不可见的中转页面: 向系统申请运行时权限, 或打开一个设置页面并等它返回。
 * 结果交给发起方登记的回调, 然后结束自己。发起方可以是任何 Context。
 */
public class PermissionRequestActivity extends Activity {

    private static final String EXTRA_ID = "request_id";
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_PAGE = "page";
    private static final int REQUEST_CODE = 0x7e51;

    interface Listener {
        /**
         * 系统对权限申请的回答, 或设置页面返回
         */
        void onReturn();
    }

    private static final SparseArray<Listener> listeners = new SparseArray<>();
    private static int nextId = 1;

    private int id;

    static void requestPermissions(Context context, String[] permissions, Listener listener) {
        Intent intent = newIntent(context, listener);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        context.startActivity(intent);
    }

    static void openPage(Context context, Intent page, Listener listener) {
        Intent intent = newIntent(context, listener);
        intent.putExtra(EXTRA_PAGE, page);
        context.startActivity(intent);
    }

    private static Intent newIntent(Context context, Listener listener) {
        int id;
        synchronized (listeners) {
            id = nextId++;
            listeners.put(id, listener);
        }
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra(EXTRA_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra(EXTRA_ID, 0);
        if (savedInstanceState != null) {
            // 请求已发出, 等待结果
            return;
        }
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        Intent page = getIntent().getParcelableExtra(EXTRA_PAGE);
        if (permissions != null && permissions.length > 0) {
            requestPermissions(permissions, REQUEST_CODE);
        } else if (page != null) {
            try {
                startActivityForResult(page, REQUEST_CODE);
            } catch (Exception e) {
                deliver();
            }
        } else {
            deliver();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            deliver();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            deliver();
        }
    }

    private void deliver() {
        Listener listener;
        synchronized (listeners) {
            listener = listeners.get(id);
            listeners.remove(id);
        }
        finish();
        overridePendingTransition(0, 0);
        if (listener != null) {
            listener.onReturn();
        }
    }
}
