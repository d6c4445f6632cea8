/*
 * Runs one permission request on a transparent, invisible activity and reports a single outcome to
 * the FixCallback taken from CallbackHolder: 1 for success, 2 for failure. onCreate builds a
 * PermissionManager around this activity and hands it the requested names. The manager then calls
 * back into the GroupPermissionCallback methods below, whose names do not match their meaning
 * here. When permissions are denied for good, a settings dialog sends the user to the app details
 * screen. On return, the permissions saved in lastPermissions are checked again.
 */
package com.cmcm.permission.sdk.dangerouspermissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cmcm.permission.R;
import com.cmcm.permission.accessibility.fix.PermissionFixSession;
import com.cmcm.permission.sdk.dangerouspermissions.callback.GroupPermissionCallback;
import com.cmcm.permission.sdk.dangerouspermissions.util.CallbackHolder;
import com.cmcm.permission.sdk.dangerouspermissions.util.PermissionGroups;
import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.permission.sdk.util.PermissionDialog;
import com.cmcm.permission.sdk.util.PermissionHelper;

import java.util.Arrays;
import java.util.List;

public class DangerousPermissionOpenActivity extends Activity implements GroupPermissionCallback {
    private static final String TAG = "DangerousPermissions";
    public static final String PERMISSION_EXTRA = "permission";
    private static final String TIPS_EXTRA = "tips";
    private static final int REQUEST_CODE_SETTINGS = 123;
    private PermissionManager permissionManager;
    private String[] requestedPermissions;
    private List<String> pendingPermissions;
    private String[] lastPermissions;

    private PermissionFixSession.FixCallback resultCallback;

    private PermissionDialog rationaleDialog,settingsDialog;
    private String tipMessage = "此功能需要打开必须的权限";

    private void readIntent() {
        Intent intent = getIntent();
        requestedPermissions = intent.getStringArrayExtra(PERMISSION_EXTRA);
        resultCallback = CallbackHolder.getCallback();
        tipMessage = intent.getStringExtra(TIPS_EXTRA)==null?tipMessage:intent.getStringExtra(TIPS_EXTRA);

        // A null or empty list closes the activity without calling the callback.
        if (requestedPermissions == null || requestedPermissions.length == 0) {
            finish();
            return;
        }

        // The group names are kept only to build the settings message in onRequestStart.
        pendingPermissions = PermissionGroups.toGroupNames(requestedPermissions);

        // With auto-request off, a denial that can still be asked again is reported as failure
        // through onPermissionsGranted instead of being re-requested.
        permissionManager.setAutoRequest(false).request(requestedPermissions);
    }

    private boolean allPermissionsGranted(String[] permissions){
        for(int i=0;i<permissions.length;i++){
            String p = permissions[i];
            int code = PermissionGroups.getPermissionCode(p);
            // A checkState value of 0 counts as granted. Any other value makes the whole check
            // fail at the first such permission.
            if(PermissionHelper.getInstance().checkState(code)!=0){
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPermissionDenied(@NonNull String requestedPermission) {
        // The manager calls this for each denied permission that needs no rationale, just before
        // onPermissionsDenied. It only logs.
        Logger.log("ReallyDeclined", "Permission " + requestedPermission + " can only be granted from settingsScreen");
    }

    @Override
    public void finish() {
        super.finish();
        // Turning off the exit animation keeps the transparent activity from flashing as it
        // closes.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==REQUEST_CODE_SETTINGS){
            // The result code is ignored, and the permission state is read again instead. This
            // covers both a user who changed nothing and one who granted everything.
            reportResult(allPermissionsGranted(lastPermissions));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accessibility_super_transparent_view);
        ((FrameLayout)findViewById(R.id.content_view)).setBackgroundColor(getResources().getColor(R.color.transparent));
        permissionManager = PermissionManager.create(this);
        readIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static holder stops it from keeping the callback after this activity is
        // gone.
        CallbackHolder.setCallback(null);
        resultCallback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the manager never sees the grant results, and nothing is ever
        // reported.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsDenied(@NonNull String[] requestedPermissions) {
        // Saved so the check after returning from settings covers exactly these permissions.
        // Example: {CAMERA} denied with no rationale leads here, and onActivityResult then checks
        // only CAMERA.
        lastPermissions = requestedPermissions;

        String tmp = "";
        for(String p:requestedPermissions){
            tmp = tmp + PermissionGroups.toGroupName(p);
            tmp = tmp + "";
        }
        tmp = tmp.substring(0,tmp.length()-1);
        buildSettingsDialog(tmp).show();
    }

    private void reportResult(boolean success){
        // 1 reports success, 2 reports failure
        if(success){
            resultCallback.onFixResult(1);
        }else{
            resultCallback.onFixResult(2);
        }
    }

    public PermissionDialog buildSettingsDialog(String tmp){
        // Built once and reused. The buttons and message are reset on every call, so they reflect
        // the latest denial.
        if(settingsDialog==null){
            settingsDialog = new PermissionDialog.Builder(this).setTitle("").setCancelable(false).create();
        }

        settingsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing the dialog counts as failure.
                reportResult(false);
                finish();
            }
        });

        settingsDialog.setButton(DialogInterface.BUTTON_POSITIVE, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });

        settingsDialog.setMessage("前往权限管理页面打开 " + tmp +"" );

        return settingsDialog;
    }

    @Override
    public void onPermissionsGranted(@NonNull String[] requestedPermissions) {
        // The manager calls this when permissions were declined but can still be asked for. With
        // auto-request off, that is reported as failure.
        Logger.log("onPermissionDeclined", "Permission(s) " + Arrays.toString(requestedPermissions) + " Declined");
        reportResult(false);
        finish();
    }

    @Override
    public void onPermissionGranted(@NonNull String requestedPermission) {

        // The manager calls this when a permission needs a rationale. No dialog is shown. Every
        // declared permission from the original list that is still denied is requested again at
        // once.
        String[] nextPermissions = PermissionManager.getDeclaredDeniedPermissions(this,requestedPermissions);
        permissionManager.requestPermissions(nextPermissions);
    }

    public void openAppSettings() {
        Intent intent=new Intent();
        // On API 9 and later this opens the app details screen for this package. The result comes
        // back to onActivityResult with REQUEST_CODE_SETTINGS.
        if(Build.VERSION.SDK_INT>=9){
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package",getPackageName(), null));
        }else if(Build.VERSION.SDK_INT<=8){
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings","com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName",getPackageName());
        }
        startActivityForResult(intent,REQUEST_CODE_SETTINGS);
    }

    @Override
    public void onRequestStart() {
        Logger.log("onNoPermissionNeeded", "Permission(s) not needed");

        // The manager calls this on releases below M, where there is no runtime request. Success
        // is judged by the PermissionHelper state codes instead.
        boolean success = allPermissionsGranted(requestedPermissions);
        lastPermissions = requestedPermissions;

        if(!success){
            String tmp = "";
            for(String p:pendingPermissions){
                tmp = tmp + p;
                tmp = tmp + "";
            }
            tmp = tmp.substring(0,tmp.length()-1);
            buildSettingsDialog(tmp).show();
        }else{
            reportResult(true);
            finish();
        }
    }


    @Override
    public void onPermissionsRationale(@NonNull String[] requestedPermissions) {
        // The manager calls this when nothing declared is left denied, or when every grant result
        // was granted. Both cases count as success.
        Logger.log("onPermissionGranted", "Permission(s) " + Arrays.toString(requestedPermissions) + " Granted");
        reportResult(true);
        finish();
    }

    @Override
    public void onPermissionRationale(@NonNull String requestedPermission) {
        Logger.log("onPermissionPreGranted", "Permission( " + requestedPermission + " ) preGranted");
        // The manager calls this for a permission that is already granted. It shows a toast and
        // reports nothing.
        Toast.makeText(this, "onPermissionPreGranted", Toast.LENGTH_LONG).show();
    }

    public PermissionDialog buildRationaleDialog(final String[] permissions, String tmp){
        if(rationaleDialog==null){
            rationaleDialog = new PermissionDialog.Builder(this).setTitle("").setCancelable(false).create();
        }

        rationaleDialog.setButton(DialogInterface.BUTTON_POSITIVE, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button re-requests exactly the permissions passed in, through the
                // manager.
                permissionManager.requestPermissions(permissions);
            }
        });

        rationaleDialog.setMessage(tmp);

        return rationaleDialog;
    }
}
