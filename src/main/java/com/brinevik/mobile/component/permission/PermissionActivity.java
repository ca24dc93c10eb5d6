/*
 * Runs a runtime-permission request for a caller and reports the outcome through EventBus, not
 * through an activity result. requestPermissionForActivity puts the permission list, description,
 * caller hash, request code and mustGrant flag into the intent. onCreate reads them and calls
 * requestMissingPermissions, which asks the system for the permissions. Each system reply
 * (onRequestPermissionsResult) and each return from the app settings screen (onActivityResult with
 * code 1) goes to checkPermissions. That method chooses between success, a rationale dialog that
 * asks again, a settings dialog, or failure. Each time a dialog is shown, the permissions field is
 * narrowed to the set still denied, so later rounds consider only those.
 */
package com.brinevik.mobile.component.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.brinevik.mobile.framework.R;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.ytui.widget.dialog.YTAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 授权页面，用以请求总是拒绝后的授权
 *
 */
public final class PermissionActivity extends Activity {

  /**
   * Intent extra key for the caller's request code. The other extras use literal key strings that
   * onCreate and requestPermissionForActivity share, so both places must change together.
   */
  public static final String KEY_PERMISSIONS_REQUEST_CODE = "KEY_PERMISSIONS_REQUEST_CODE";

  /**
   * Result codes carried in the PermissonResultEvent; a listener matches them together with
   * requestCode and requestHash.
   */
  public static final int RESULT_CODE_PERMISSIONS_SUCC = 0x981;
  public static final int RESULT_CODE_PERMISSIONS_FAIL = 0x982;

  /**
   * 授权请求码
   */
  private static final int REQ_SYSTEM_CODE = 0X980;

  /**
   * 该标签为 true 时，允许系统字体大小；false 不允许
   */
  public static boolean isFollowSysFont = true;

  /**
   * Permissions under consideration. It starts as the full requested list and is replaced by the
   * denied subset whenever a dialog is shown.
   */
  private String[] permissions;

  private String description;

  /**
   * Requester identifier, echoed back in every result event so a listener can tell whose request
   * finished; it is 0 when the extra is absent.
   */
  private int requestHash;

  /**
   * Set to 1 when the extra is missing.
   */
  private int requestCode;

  private boolean mustGrant; // 是否必须让用户授权，true：总是拒绝时提示去系统设置；false：直接返回失败

  /**
   * Rebuilt by each requestMissingPermissions call. checkPermissions picks the rationale group from
   * these and the no-rationale group from the freshly denied list.
   */
  private String[] pendingPermissions; // 当前未授予的权限集合

  /**
   * Shared by both dialog methods: created on first need and dismissed in onDestroy.
   */
  private YTAlertDialog alertDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    // Below Android 6.0 permissions are granted at install time, so there is nothing to ask and
    // success is reported at once. A null intent is handled the same way.
    if (null == intent || android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      finishWithSuccess();
      return;
    }

    permissions = intent.getStringArrayExtra("KEY_PERMISSIONS_LIST");
    // A missing or empty list also counts as success.
    if (null == permissions || permissions.length <= 0) {
      finishWithSuccess();
      return;
    }

    description = intent.getStringExtra("KEY_PERMISSIONS_DESC");
    requestHash = intent.getIntExtra("KEY_PERMISSIONS_HASHCODE", 0);
    requestCode = intent.getIntExtra(KEY_PERMISSIONS_REQUEST_CODE, 1);
    mustGrant = intent.getBooleanExtra("KEY_PERMISSIONS_MUST", false);

    requestMissingPermissions();
  }

  /**
   * 请求未授予的权限
   *
   */
  @TargetApi(Build.VERSION_CODES.M)
  private void requestMissingPermissions() {
    // permissions is null here only if onCreate returned early; the activity then closes without
    // posting an event.
    if (null == permissions) {
      finish();
      return;
    }

    List<String> deniedPermissions = getDeniedPermissions(permissions);
    // Snapshot that checkPermissions later uses to find which permissions now get a rationale.
    pendingPermissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);

    if (pendingPermissions.length > 0) {
      // The whole current list is passed, not only the missing entries; the reply arrives in
      // onRequestPermissionsResult. When nothing is missing, the check runs directly and ends in
      // success.
      requestPermissions(permissions, REQ_SYSTEM_CODE);
    } else {
      checkPermissions();
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  private void checkPermissions() {
    String msgText;
    // Grant state is read again after the system dialog or the settings screen. The order matters:
    // if any pending permission still gets a system rationale, the rationale dialog is shown for
    // all denied ones first. Permanent denials are handled only once none qualify. Example: CAMERA
    // denied once (rationale true) and LOCATION denied permanently (rationale false) both appear
    // in the rationale dialog, and LOCATION reaches the settings branch on a later round.
    List<String> deniedPermissions = getDeniedPermissions(permissions);
    if (!deniedPermissions.isEmpty()) {
      List<String> showPermission = getPermissionsShowRationale(pendingPermissions);
      if (!showPermission.isEmpty()) { // copy permissions list and request permissions again
        // A blank caller description falls back to a generic message that lists the readable names
        // of every denied permission, one per line.
        msgText = StringUtil.isBlank(description) ? getString(R.string.message_permission_rationale,
            TextUtils.join("\n", Permission.transformText(this, deniedPermissions))) : description;
        showRationaleDialog(msgText, deniedPermissions);
        return;
      }

      showPermission = getPermissionsNotShowRationale(
          deniedPermissions.toArray(new String[deniedPermissions.size()]));
      if (!showPermission.isEmpty()) {
        // mustGrant decides whether the user is sent to the app settings or the request fails at
        // once.
        if (mustGrant) {
          msgText = getString(R.string.message_permission_always_failed,
              TextUtils.join("\n", Permission.transformText(this, showPermission)));
          showAlwaysFailedDialog(msgText, showPermission);
        } else {
          finishWithFailure(showPermission);
        }
        return;
      }
    }

    // Reached when no permission is denied.
    finishWithSuccess();
  }

  /**
   * 权限说明弹窗，确认后重新请求权限
   */
  private void showRationaleDialog(String msgText, final List<String> deniedPermissions) {
    // Narrows the working list so the next requestMissingPermissions asks only for what is still
    // denied.
    permissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
    if (null == alertDialog) {
      alertDialog = new YTAlertDialog(this);
    }
    // The dialog is not cancelable and onKeyDown swallows back, so the user leaves the dialog only
    // through one of its buttons.
    alertDialog.setCancelable(false);
    alertDialog.setTitle(R.string.title_dialog);
    alertDialog.setMessage(msgText)
        .setPositiveButton(R.string.permission_grant, new DialogInterface.OnClickListener() {

          public void onClick(DialogInterface dialog, int which) {
            requestMissingPermissions();
          }
        }).setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {

          public void onClick(DialogInterface dialog, int which) {
            finishWithFailure(deniedPermissions);
          }
        }).show();
  }

  /**
   * 总是拒绝后，弹出对话框引导去系统设置
   */
  private void showAlwaysFailedDialog(String msgText, final List<String> deniedPermissions) {
    // Narrows the working list so the check after returning from settings looks only at these
    // permissions.
    permissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
    if (null == alertDialog) {
      alertDialog = new YTAlertDialog(this);
    }

    alertDialog.setCancelable(false);
    alertDialog.setTitle(R.string.title_dialog);
    alertDialog.setMessage(msgText)
        .setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {

          public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            // Request code 1 is the one onActivityResult handles. The settings screen returns
            // nothing useful, so grant state is read again there.
            startActivityForResult(intent, 1); // 跳转到系统设置界面
          }
        }).setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {

          public void onClick(DialogInterface dialog, int which) {
            finishWithFailure(deniedPermissions);
          }
        }).show();
  }

  /**
   * Success and failure are reported only through EventBus; no activity result is set for the
   * launching context.
   */
  private void finishWithSuccess() {
    EventBus.getDefault()
        .post(new PermissonResultEvent(requestCode, RESULT_CODE_PERMISSIONS_SUCC, requestHash));
    finish();
  }

  private void finishWithFailure(List<String> permissions) {
    EventBus.getDefault()
        .post(new PermissonResultEvent(requestCode, RESULT_CODE_PERMISSIONS_FAIL, requestHash));
    finish();
  }

  /**
   * 获取未授予的权限
   */
  private List<String> getDeniedPermissions(String... permissions) {
    // Checks each permission separately so the result names exactly which ones are missing, in
    // input order.
    List<String> permissionList = new ArrayList<String>(1);
    for (String perm : permissions) {
      if (!EasyPermissions.hasPermissions(this, perm)) {
        permissionList.add(perm);
      }
    }
    return permissionList;
  }

  /**
   * 获取需要显示说明的权限(6.0以后的处理)
   */
  @RequiresApi(api = Build.VERSION_CODES.M)
  private List<String> getPermissionsShowRationale(String... permissions) {
    List<String> permissionList = new ArrayList<String>(1);
    for (String perm : permissions) {
      // True for a permission the user denied earlier without choosing never ask again.
      if (shouldShowRequestPermissionRationale(perm)) { // 如果之前拒绝过
        permissionList.add(perm);
      }
    }
    return permissionList;
  }

  /**
   * 获取不再显示说明的权限(6.0以后的处理)
   */
  @RequiresApi(api = Build.VERSION_CODES.M)
  private List<String> getPermissionsNotShowRationale(String... permissions) {
    List<String> permissionList = new ArrayList<String>(1);
    for (String perm : permissions) {
      // Applied to currently denied permissions, where false means the system will not show its
      // request dialog again.
      if (!shouldShowRequestPermissionRationale(perm)) { // 如果 总是不在询问
        permissionList.add(perm);
      }
    }
    return permissionList;
  }


  /**
   * 判断是否授予权限
   */
  public static boolean hasPermissions(Context context, String[] perms) {
    // Static helper that needs no activity instance; it is true only when every listed permission
    // is granted.
    return EasyPermissions.hasPermissions(context, perms);
  }

  /********************************************************************************************
   * 静态方法
   *********************************************************************************************/
  /**
   * 启动授权页面申请权限
   *
   * @param excuteContext - 启动页面的上下文
   * @param isMustGrant - 是否必须获取权限
   * @param requestCode - 请求码
   * @param permissionList - 申请的权限
   * @param desc - 权限说明
   * @param requestHashcode - 请求方标识
   */
  public static void requestPermissionForActivity(final Context excuteContext,
      final boolean isMustGrant, final int requestCode, final String[] permissionList,
      final String desc, final int requestHashcode) {
    // The caller gets no return value; the outcome arrives later as a PermissonResultEvent
    // carrying requestCode and requestHashcode.
    Intent permissionIntent = new Intent(excuteContext, PermissionActivity.class);
    permissionIntent.putExtra("KEY_PERMISSIONS_LIST", permissionList);
    permissionIntent.putExtra("KEY_PERMISSIONS_DESC", desc);
    permissionIntent.putExtra("KEY_PERMISSIONS_HASHCODE", requestHashcode);
    permissionIntent.putExtra(KEY_PERMISSIONS_REQUEST_CODE, requestCode);
    permissionIntent.putExtra("KEY_PERMISSIONS_MUST", isMustGrant);
    excuteContext.startActivity(permissionIntent);
  }

  @Override
  public Resources getResources() {
    // When isFollowSysFont is false and the font scale is not 1, the whole configuration is reset
    // to defaults, not only the font scale, so this screen ignores the system font size.
    if (!isFollowSysFont) {
      Resources resources = super.getResources();
      if (resources.getConfiguration().fontScale != 1) {
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
      }
      return resources;
    } else {
      return super.getResources();
    }
  }


  @Override // 从系统设置界面返回
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only code 1, used for the settings jump, is handled.
    switch (requestCode) {
      case 1:
        checkPermissions();
        break;

      default:
        break;
    }

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, perms, grantResults);
    // The grant arrays are ignored; checkPermissions reads the current state itself.
    checkPermissions();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Back is consumed, so the user cannot leave this screen with the back key.
        return true;
      default:
        break;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismisses a dialog that may still be showing so its window does not outlive the activity.
    if (alertDialog != null) {
      alertDialog.dismiss();
    }
  }
}
