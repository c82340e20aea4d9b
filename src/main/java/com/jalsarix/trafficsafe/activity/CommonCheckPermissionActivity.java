package com.jalsarix.trafficsafe.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.databinding.DataBindingUtil;

import com.jalsarix.trafficsafe.MyApplication;
import com.jalsarix.trafficsafe.R;
import com.jalsarix.trafficsafe.databinding.CommonActivityCheckPermissionBinding;
import com.jalsarix.trafficsafe.dialog.CommonHintDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the permissions passed in the "permissions" extra. It never calls setResult, so callers
 * get RESULT_CANCELED whatever the outcome and must check permissions again themselves.
 */
public class CommonCheckPermissionActivity extends AppCompatActivity {

    /**
     * Request code for the system permission dialog, checked in onRequestPermissionsResult.
     * PERMISSION_REQUEST_CODE (119) is the separate code callers use with startActivityForResult.
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    public static int PERMISSION_REQUEST_CODE = 119;
    private CommonActivityCheckPermissionBinding binding;
    /**
     * 所需的全部权限
     */
    private String[] needPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,};
    /**
     * permessage[i] is read with the same index as needPermissions[i], so the two arrays must be
     * parallel and of equal length.
     */
    private String[] permessage;
    private String message = "";
    private CommonHintDialog dialog;
    /**
     * 系统版本小于23默认允许
     */
    private int targetSdkVersion = 22;
    /**
     * 是否需要检查权限
     */
    private boolean isNeedCheck = true;

    /**
     * Below API 23, permissions are granted at install time, so the result is true. For a target
     * below M on a newer device, PermissionChecker also reflects app-ops denials.
     */
    public static boolean checkPermission(Context from, String permission) {

        int targetSdkVersion = MyApplication.appContext.getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(from, permission) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (PermissionChecker.checkSelfPermission(from, permission) == PermissionChecker.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Returns true when every permission is held, and always true below API 23. Otherwise it
     * starts this activity with code 119 and returns false. from must be an AppCompatActivity, or
     * the cast throws ClassCastException.
     */
    public static boolean checkPermissions(Context from, String[] permissions, String[] permissionMessage, int jumpType) {

        boolean isHave = true;
        int targetSdkVersion = MyApplication.appContext.getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                for (int i = 0; i < permissions.length; i++) {
                    if (ContextCompat.checkSelfPermission(from, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        isHave = false;
                    }
                }
            } else {
                for (int i = 0; i < permissions.length; i++) {
                    if (PermissionChecker.checkSelfPermission(from, permissions[i]) != PermissionChecker.PERMISSION_GRANTED) {
                        isHave = false;
                    }
                }
            }
        }
        if (!isHave) {
            Bundle bundle = new Bundle();
            bundle.putStringArray("permissions", permissions);
            bundle.putStringArray("permissionmessage", permissionMessage);
            bundle.putInt("jumpType", jumpType);
            Intent intent = new Intent(from, CommonCheckPermissionActivity.class);
            intent.putExtras(bundle);
            AppCompatActivity activity = (AppCompatActivity) from;
            activity.startActivityForResult(intent, PERMISSION_REQUEST_CODE);
        }
        return isHave;
    }

    /**
     * Same as above, but the caller chooses the request code.
     */
    public static boolean checkPermissions(Context from, String[] permissions, String[] permissionMessage, int jumpType, int requestCode) {

        boolean isHave = true;
        int targetSdkVersion = MyApplication.appContext.getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                for (int i = 0; i < permissions.length; i++) {
                    if (ContextCompat.checkSelfPermission(from, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        isHave = false;
                    }
                }
            } else {
                for (int i = 0; i < permissions.length; i++) {
                    if (PermissionChecker.checkSelfPermission(from, permissions[i]) != PermissionChecker.PERMISSION_GRANTED) {
                        isHave = false;
                    }
                }
            }
        }
        if (!isHave) {
            Bundle bundle = new Bundle();
            bundle.putStringArray("permissions", permissions);
            bundle.putStringArray("permissionmessage", permissionMessage);
            bundle.putInt("jumpType", jumpType);
            Intent intent = new Intent(from, CommonCheckPermissionActivity.class);
            intent.putExtras(bundle);
            AppCompatActivity activity = (AppCompatActivity) from;
            activity.startActivityForResult(intent, requestCode);
        }
        return isHave;
    }

    /**
     * Same as the jumpType version but with no "jumpType" extra, using code 119.
     */
    public static boolean checkPermissions(Context from, String[] permissions, String[] permissionMessage) {

        boolean isHave = true;
        int targetSdkVersion = MyApplication.appContext.getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                for (int i = 0; i < permissions.length; i++) {
                    if (ContextCompat.checkSelfPermission(from, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        isHave = false;
                    }
                }
            } else {
                for (int i = 0; i < permissions.length; i++) {
                    if (PermissionChecker.checkSelfPermission(from, permissions[i]) != PermissionChecker.PERMISSION_GRANTED) {
                        isHave = false;
                    }
                }
            }
        }
        if (!isHave) {
            Bundle bundle = new Bundle();
            bundle.putStringArray("permissions", permissions);
            bundle.putStringArray("permissionmessage", permissionMessage);
            Intent intent = new Intent(from, CommonCheckPermissionActivity.class);
            intent.putExtras(bundle);
            AppCompatActivity activity = (AppCompatActivity) from;
            activity.startActivityForResult(intent, PERMISSION_REQUEST_CODE);
        }
        return isHave;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be set before AddListeners, which uses binding.rlBg.
        binding = DataBindingUtil.setContentView(this, R.layout.common_activity_check_permission);
        initData();
        AddListeners();
    }

    private void initData() {
        // Callers must pass "permissions". A missing extra leaves needPermissions null for every
        // later loop.
        needPermissions = getIntent().getStringArrayExtra("permissions");
        permessage = getIntent().getStringArrayExtra("permissionmessage");
        targetSdkVersion = MyApplication.appContext.getApplicationInfo().targetSdkVersion;
    }

    private void AddListeners() {
        // Tapping the background closes the screen without requesting anything.
        binding.rlBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the permission dialog, until isNeedCheck
        // is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isNeedCheck) {
                checkPermissions(needPermissions);
            }
        }
    }

    /**
     * Only the permissions still denied are requested. If none are, no dialog appears.
     */
    private void checkPermissions(String... permissions) {
        try {
            List<String> needRequestPermissionList = findDeniedPermissions(permissions);
            if (null != needRequestPermissionList && needRequestPermissionList.size() > 0) {
                ActivityCompat.requestPermissions(this, needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), PERMISSON_REQUESTCODE);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<String>();
        // A target below M uses PermissionChecker, so app-ops denials count as denied.
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            for (String perm : permissions) {
                if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissionList.add(perm);
                }
            }
        } else {
            for (String perm : permissions) {
                if (PermissionChecker.checkSelfPermission(this, perm) != PermissionChecker.PERMISSION_GRANTED) {
                    needRequestPermissionList.add(perm);
                }
            }
        }
        return needRequestPermissionList;
    }

    /**
     * 系统请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == PERMISSON_REQUESTCODE) {
            // Re-checks the whole needPermissions list rather than grantResults, so permissions
            // granted earlier count too.
            if (verifyPermissions()) {
                finish();
            } else {
                if (banVerifyPermissions()) {
                    showMissingPermissionDialog();
                    isNeedCheck = false;
                } else {
                    isNeedCheck = false;
                    finish();
                }
            }
        }
    }

    /**
     * 检测所有的权限是否都已授权
     */
    private boolean verifyPermissions() {
        boolean isHave = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                for (int i = 0; i < needPermissions.length; i++) {
                    if (ContextCompat.checkSelfPermission(this, needPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        isHave = false;
                    }
                }
            } else {
                for (int i = 0; i < needPermissions.length; i++) {
                    if (PermissionChecker.checkSelfPermission(this, needPermissions[i]) != PermissionChecker.PERMISSION_GRANTED) {
                        isHave = false;
                    }
                }
            }
        }
        return isHave;
    }

    /**
     * 禁用权限验证
     * false 回调权限请求
     * true 禁用权限请求回调
     */
    private boolean banVerifyPermissions() {
        // Becomes true as soon as any single permission returns false from
        // shouldShowRequestPermissionRationale. That covers permissions already granted and ones
        // denied with "don't ask again".
        boolean isBanVerify = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                for (int i = 0; i < needPermissions.length; i++) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, needPermissions[i])) {
                        isBanVerify = true;
                    }
                }
            } else {
                for (int i = 0; i < needPermissions.length; i++) {
                    if (PermissionChecker.checkSelfPermission(this, needPermissions[i]) != PermissionChecker.PERMISSION_GRANTED) {
                        isBanVerify = true;
                    }
                }
            }
        }
        return isBanVerify;
    }

    /**
     * 显示提示异常
     */
    private void showMissingPermissionDialog() {
        // Joins the messages of the permissions still denied. For example, denied camera and
        // location with messages 相机 and 定位 give "相机,定位权限未开启,…". If permessage is null, only the
        // fixed text is shown.
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            for (int i = 0; i < needPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, needPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    if (null != permessage) {
                        if (message.length() > 0) {
                            message += "," + permessage[i];
                        } else {
                            message = permessage[i];
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < needPermissions.length; i++) {
                if (PermissionChecker.checkSelfPermission(this, needPermissions[i]) != PermissionChecker.PERMISSION_GRANTED) {
                    if (null != permessage) {
                        if (message.length() > 0) {
                            message += "," + permessage[i];
                        } else {
                            message = permessage[i];
                        }
                    }
                }
            }
        }
        message += "权限未开启,请点击设置-权限-开启相应权限";
        dialog = new CommonHintDialog(this);
        dialog.setTitles("权限不足");
        dialog.setMessages(message);
        dialog.setConfirmButtonText("设置");
        dialog.setCacelButtonText("取消");
        dialog.setOnClickListener(new CommonHintDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // startAppSettings also finishes this activity.
                startAppSettings();
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
                finish();
            }
        });
        // The dialog cannot be cancelled, so the user must choose 设置 or 取消.
        dialog.setCancelable(false);
        dialog.show();
    }

    // 启动应用的设置
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI opens this app's own details page in system settings.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed so its window does not outlive the activity.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
