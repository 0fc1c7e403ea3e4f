/*
 * Wraps AndPermission to check and request runtime permissions, with a cool-down so that a denied
 * permission is not asked again for two days. The request, requestByDialog, camera, storage and
 * location overloads only fill in defaults and then funnel into one of two methods: doRequest asks
 * straight away, while doRequestByDialog first shows an ApplyPermissionDialog and asks only after
 * the user agrees. Both share one rule: when every permission is already held, the listener gets
 * onGranted at once. Otherwise, unless isForce is set, each permission whose last denial stamp in
 * the "tm_sp" store is under two days old is held back and reported through onRequested. Denial
 * stamps written by either path land in the same store, so the two paths throttle each other.
 */
package com.quavovik.permissionlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMSharedP;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 使用说明
 * 是否已经获得权限
 * TMPermission.getInstance().hasPermission(context, permissions)
 *
 * request:直接申请权限，没有弹窗提醒
 * requestByDialog:弹窗申请，拒绝了在一段时间内是不会再申请
 */
public class TMPermission {

    /**
     * Created lazily by getInstance without locking. The class keeps no other state; all memory of
     * denials lives in the "tm_sp" store.
     */
    private static TMPermission INSTANCE;

    /**
     * 172,800,000 ms equals 48 h × 3,600,000 ms. It is the minimum gap after a recorded denial
     * before a permission may be asked again without isForce.
     */
    private static final long REQUEST_PERMISSION_INTERVAL_TIME = 172800000L; // 2天

    private TMPermission() {
    }

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static TMPermission getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TMPermission();
        }
        return INSTANCE;
    }

    /**
     * 是否已经获得了权限
     */
    public boolean hasPermission(Context context, String... permissions) {
        // Delegates entirely to AndPermission. A call with exactly one String resolves instead to
        // the non-varargs overload at the end of the class, which uses ContextCompat.
        return AndPermission.hasPermission(context, permissions);
    }

    /**
     * 是否已经获得了权限
     */
    public boolean hasPermission(Fragment fragment, String... permissions) {
        // Objects.requireNonNull makes a fragment with no attached context fail with a
        // NullPointerException instead of passing null on.
        return AndPermission.hasPermission(Objects.requireNonNull(fragment.getContext()), permissions);
    }

    /**
     * 是否被拒绝了权限
     */
    public boolean isDenied(Context context, String... permissions) {
        // This is the exact negation of the varargs hasPermission, so isDenied and isGranted
        // always give opposite answers for the same arguments.
        return !AndPermission.hasPermission(context, permissions);
    }

    /**
     * 是否获得了权限
     */
    public boolean isGranted(Context context, String... permissions) {
        return AndPermission.hasPermission(context, permissions);
    }

    /*----------------------------------------------------------------------------------------*/
    //  request
    /*----------------------------------------------------------------------------------------*/

    public void request(Context context, String... permissions) {
        // Every Context and Activity request overload ends in doRequest. Missing arguments default
        // to no listener and isForce false.
        request(context, null, false, permissions);
    }

    public void request(Context context, boolean isForce, String... permissions) {
        request(context, null, isForce, permissions);
    }

    /**
     * @param onRequestPermissionListener 权限申请回调
     */
    public void request(Context context, OnRequestPermissionListener onRequestPermissionListener, String... permissions) {
        request(context, onRequestPermissionListener, false, permissions);
    }

    /**
     * @param onRequestPermissionListener 权限申请回调
     */
    public void request(
            Context context,
            final OnRequestPermissionListener onRequestPermissionListener,
            boolean isForce,
            String... permissions) {

        doRequest(context, onRequestPermissionListener, isForce, permissions);
    }

    public void request(Fragment fragment, String... permissions) {
        request(fragment, null, false, permissions);
    }

    public void request(Fragment fragment, boolean isForce, String... permissions) {
        request(fragment, null, isForce, permissions);
    }

    public void request(
            Fragment fragment,
            OnRequestPermissionListener onRequestPermissionListener,
            String... permissions) {

        request(fragment, onRequestPermissionListener, false, permissions);
    }

    public void request(
            Fragment fragment,
            final OnRequestPermissionListener onRequestPermissionListener,
            boolean isForce,
            String... permissions) {

        // The fragment's host Activity is used as the context for the request.
        request(fragment.getActivity(), onRequestPermissionListener, isForce, permissions);
    }

    public void request(Activity activity, String... permissions) {
        request(activity, null, false, permissions);
    }

    public void request(Activity activity, boolean isForce, String... permissions) {
        request(activity, null, isForce, permissions);
    }

    /**
     * @param onRequestPermissionListener 权限申请回调
     */
    public void request(Activity activity, OnRequestPermissionListener onRequestPermissionListener, String... permissions) {
        request(activity, onRequestPermissionListener, false, permissions);
    }

    /**
     * @param onRequestPermissionListener 权限申请回调
     */
    public void request(
            Activity activity,
            final OnRequestPermissionListener onRequestPermissionListener,
            boolean isForce,
            String... permissions) {

        doRequest(activity, onRequestPermissionListener, isForce, permissions);
    }

    /**
     * Requests the given permissions directly, with no explanatory dialog. On the non-forced path
     * the listener can receive onRequested for held-back permissions and later onGranted or
     * onDenied for the rest, so one call can produce two callbacks.
     */
    private void doRequest(
            Context context,
            final OnRequestPermissionListener onRequestPermissionListener,
            boolean isForce,
            String... permissions) {

        // Early exit: the listener gets the full input list as granted, and nothing is stored.
        if (hasPermission(context, permissions)) {
            // 所有的权限都已经获得了
            if (onRequestPermissionListener != null) {
                onRequestPermissionListener.onGranted(Arrays.asList(permissions));
            }
            return;
        }

        if (!isForce) {
            // 距上次拒绝已超过间隔时间，需要申请的权限
            List<String> permissionListToRequest = new ArrayList<>();
            // 上次已经拒绝了不让申请了
            List<String> permissionListToPreviousDenied = new ArrayList<>();

            for (String requestPermission : permissions) {
                // The key is the permission string itself. The default 0 means never denied, so
                // the elapsed time is the whole clock value and the permission always passes the
                // filter.
                long lastRequestTime = TMSharedP.getLong(context, "tm_sp", requestPermission, 0L);
                // Example: a permission denied at time T and asked again at T + 86,400,000 (one
                // day) gives a difference below 172,800,000, so it is held back. At T +
                // 172,800,000 or later it is requested again.
                if ((System.currentTimeMillis() - lastRequestTime) >= REQUEST_PERMISSION_INTERVAL_TIME) {
                    // 已经超过一段时间
                    permissionListToRequest.add(requestPermission);
                } else {
                    permissionListToPreviousDenied.add(requestPermission);
                }
            }

            // Held-back permissions are only reported, not requested. If all of them are held
            // back, onRequested is the only callback this call produces.
            if (permissionListToPreviousDenied.size() > 0 && onRequestPermissionListener != null) {
                onRequestPermissionListener.onRequested(permissionListToPreviousDenied);
            }

            // The varargs parameter is overwritten so that the request below sees only the
            // permissions that passed the filter.
            permissions = permissionListToRequest.toArray(new String[]{});
        }

        // With isForce the filter was skipped, so the request starts with the original array, even
        // when that array is empty.
        if (permissions.length > 0 || isForce) {
            AndPermission
                    .with(context)
                    .permission(permissions)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, List<String> grantPermissions) {
                            if (onRequestPermissionListener != null) {
                                onRequestPermissionListener.onGranted(grantPermissions);
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, List<String> deniedPermissions) {
                            // Each denied permission gets the current time as its denial stamp,
                            // which starts its two-day hold for later non-forced calls.
                            for (String deniedPermission : deniedPermissions) {
                                TMSharedP.putLong(context, "tm_sp", deniedPermission, System.currentTimeMillis()); // 已拒绝
                            }
                            if (onRequestPermissionListener != null) {
                                onRequestPermissionListener.onDenied(deniedPermissions);
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * 打开权限设置界面
     */
    public void openPermissionSetting(final Context context) {
        // Shows a RequestPermissionDialog. On confirm it opens the system app-details settings
        // screen for this package. On cancel it does nothing, and no callback reaches the caller.
        RequestPermissionDialog dialog =
                new RequestPermissionDialog(context, new RequestPermissionDialog.RequestCallBack() {
                    @Override
                    public void onSure() {
                        Intent intent = new Intent();
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not
                        // an Activity, such as an application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI carrying this app's package name selects which app's
                        // details page the settings screen shows.
                        intent.setData(
                                Uri.fromParts("package", context.getApplicationContext().getPackageName(), null));
                        context.startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        dialog.show();
    }

    /*----------------------------------------------------------------------------------------*/
    //  requestByDialog
    /*----------------------------------------------------------------------------------------*/

    public void requestByDialog(final Fragment fragment, String message, String... permissions) {
        // The requestByDialog overloads default to isForce false and no listener. They then reach
        // the short doRequestByDialog, which adds the default title and an empty cancel message.
        requestByDialog(fragment, message, false, null, permissions);
    }

    public void requestByDialog(final Fragment fragment, String message, boolean isForce, String... permissions) {
        requestByDialog(fragment, message, isForce, null, permissions);
    }

    public void requestByDialog(
            final Fragment fragment,
            String message,
            final OnRequestPermissionListener onRequestPermissionListener,
            String... permissions) {

        requestByDialog(fragment, message, false, onRequestPermissionListener, permissions);
    }

    public void requestByDialog(
            final Fragment fragment,
            String message,
            boolean isForce, final OnRequestPermissionListener onRequestPermissionListener,
            String... permissions) {

        // requireContext throws IllegalStateException when the fragment is not attached, before
        // any dialog is built.
        doRequestByDialog(fragment.requireContext(), message, onRequestPermissionListener, isForce, permissions);
    }

    public void requestByDialog(final Context context, String message, String... permissions) {
        requestByDialog(context, message, false, null, permissions);
    }

    public void requestByDialog(
            final Context context,
            String message,
            final OnRequestPermissionListener onRequestPermissionListener,
            String... permissions) {

        requestByDialog(context, message, false, onRequestPermissionListener, permissions);
    }

    public void requestByDialog(final Context context, String message, boolean isForce, String... permissions) {
        requestByDialog(context, message, isForce, null, permissions);
    }

    /**
     * 通过一个Dialog来申请权限
     */
    public void requestByDialog(
            final Context context,
            String message,
            boolean isForce,
            final OnRequestPermissionListener onRequestPermissionListener,
            String... permissions) {

        // The Context path of requestByDialog. Like the Fragment path, it shows a dialog only if
        // something remains to ask after the filter.
        doRequestByDialog(context, message, onRequestPermissionListener, isForce, permissions);
    }

    /**
     * 弹出一个窗口来申请摄像头权限
     */
    public void requestCameraPermission(Context context) {
        requestCameraPermission(context, null);
    }

    /**
     * 弹出一个窗口来申请摄像头权限
     */
    public void requestCameraPermission(Context context, final boolean isForce) {
        requestCameraPermission(context, null, isForce);
    }

    /**
     * 弹出一个窗口来申请摄像头权限
     */
    public void requestCameraPermission(Context context, final OnRequestPermissionListener onRequestPermissionListener) {
        requestCameraPermission(context, onRequestPermissionListener, false);
    }

    /**
     * 弹出一个窗口来申请摄像头权限
     */
    public void requestCameraPermission(Context context,
            final OnRequestPermissionListener onRequestPermissionListener,
            boolean isForce) {
        // Passes a title built with TMAndroid.getAppName, an explanation message and a non-empty
        // cancel message. Because the cancel message is non-empty, cancelling shows a follow-up
        // dialog, and the listener gets no onDenied.
        doRequestByDialog(
                context,
                TMAndroid.getAppName(context) + "将使用您的相机权限",
                "APP将在你使用拍照，拍视频，访问文件以及录音时使用您的相机权限",
                "相机访问权限被关闭，请进入手机设置或第三方安全软件，授权APP访问相机权限",
                onRequestPermissionListener,
                isForce,
                Permission.CAMERA);
    }

    /**
     * 弹出一个窗口来申请存储空间权限
     */
    public void requestStoragePermission(Context context) {
        requestStoragePermission(context, null);
    }

    /**
     * 弹出一个窗口来申请存储空间权限
     */
    public void requestStoragePermission(Context context, final boolean isForce) {
        requestStoragePermission(context, null, isForce);
    }

    /**
     * 弹出一个窗口来申请存储空间权限
     */
    public void requestStoragePermission(Context context, final OnRequestPermissionListener onRequestPermissionListener) {
        requestStoragePermission(context, onRequestPermissionListener, false);
    }

    /**
     * 弹出一个窗口来申请存储空间权限
     */
    public void requestStoragePermission(
            Context context,
            final OnRequestPermissionListener onRequestPermissionListener,
            boolean isForce) {
        // Same shape as the camera helper, with storage texts and Permission.STORAGE. The cancel
        // message is again non-empty.
        doRequestByDialog(
                context,
                TMAndroid.getAppName(context) + "将使用您的媒体库权限",
                "APP将在你使用图片、视频、音频时，保存文件，上传头像，识别二维码，文章中上传、评论中上传，社区发稿等时使用您的存储权限",
                "媒体库访问权限被关闭，请进入手机设置或第三方安全软件，授权APP访问媒体库权限",
                onRequestPermissionListener,
                isForce,
                Permission.STORAGE);
    }

    /**
     * 弹出一个窗口来申请位置权限
     */
    public void requestLocationPermission(Context context, final boolean isForce) {
        requestLocationPermission(context, null, isForce);
    }

    /**
     * 弹出一个窗口来申请位置权限
     */
    public void requestLocationPermission(Context context, final OnRequestPermissionListener onRequestPermissionListener) {
        requestLocationPermission(context, onRequestPermissionListener, false);
    }

    /**
     * 弹出一个窗口来申请位置权限
     */
    public void requestLocationPermission(Context context,
            final OnRequestPermissionListener onRequestPermissionListener,
            boolean isForce) {
        // Same shape again, with Permission.LOCATION. Unlike the other two helpers, there is no
        // overload that takes only a context.
        doRequestByDialog(
                context,
                TMAndroid.getAppName(context) + "将使用您的位置信息",
                "请允许APP使用您的位置信息，以使用APP参加活动、社区、天气和爆料发布文章等时显示位置的相关功能",
                "位置访问权限被关闭，请进入手机设置或第三方安全软件，授权APP访问位置权限",
                onRequestPermissionListener,
                isForce,
                Permission.LOCATION);
    }

    /**
     * 弹出一个窗口来申请权限
     */
    private void doRequestByDialog(
            Context context,
            String message,
            final OnRequestPermissionListener onRequestPermissionListener,
            boolean isForce,
            String... permissions) {
        // Supplies the fixed default title and an empty cancel message, so for these callers
        // cancelling reports onDenied to the listener.
        doRequestByDialog(context, "权限申请", message, "", onRequestPermissionListener, isForce, permissions);
    }

    /**
     * 弹出一个窗口来申请权限
     */
    private void doRequestByDialog(
            final Context context,
            String title,
            String message,
            String cancelMessage,
            final OnRequestPermissionListener onRequestPermissionListener,
            boolean isForce,
            final String... permissions) {

        // Same early exit as in doRequest: no dialog is shown when every permission is already
        // held.
        if (hasPermission(context, permissions)) {
            // 所有的权限都已经获得了
            if (onRequestPermissionListener != null) {
                onRequestPermissionListener.onGranted(Arrays.asList(permissions));
            }
            return;
        }

        // A separate variable keeps the original array in permissions, which onCancel still needs
        // after the filter.
        String[] permissionsToRequest = permissions;

        if (!isForce) {
            // 距上次拒绝已超过间隔时间，需要申请的权限
            List<String> permissionListToRequest = new ArrayList<>();
            // 上次已经拒绝了不让申请了
            List<String> permissionListToPreviousDenied = new ArrayList<>();

            for (String requestPermission : permissions) {
                // Same two-day filter as in doRequest, reading the shared "tm_sp" stamps.
                long lastRequestTime = TMSharedP.getLong(context, "tm_sp", requestPermission, 0L);
                if ((System.currentTimeMillis() - lastRequestTime) >= REQUEST_PERMISSION_INTERVAL_TIME) {
                    // 已经超过一段时间
                    permissionListToRequest.add(requestPermission);
                } else {
                    permissionListToPreviousDenied.add(requestPermission);
                }
            }

            if (permissionListToPreviousDenied.size() > 0 && onRequestPermissionListener != null) {
                onRequestPermissionListener.onRequested(permissionListToPreviousDenied);
            }

            // Only the permissions past their hold remain. The others were already reported
            // through onRequested.
            permissionsToRequest = permissionListToRequest.toArray(new String[]{});
        }

        // No dialog appears when the filter removed everything and isForce is false.
        if (permissionsToRequest.length > 0 || isForce) {
            // Copied into a final local because the anonymous callback below captures it, and
            // permissionsToRequest is reassigned.
            final String[] needRequestPermissions = permissionsToRequest;
            new ApplyPermissionDialog(
                    context,
                    title,
                    message,
                    new ApplyPermissionDialog.ApplyCallBack() {
                        @Override
                        public void onSure() {
                            // The system request starts only after the user confirms the
                            // explanatory dialog, and it asks only for the filtered permissions.
                            AndPermission
                                    .with(context)
                                    .permission(needRequestPermissions)
                                    .callback(new PermissionListener() {
                                        @Override
                                        public void onSucceed(int requestCode, List<String> grantPermissions) {
                                            if (onRequestPermissionListener != null) {
                                                onRequestPermissionListener.onGranted(grantPermissions);
                                            }
                                        }

                                        @Override
                                        public void onFailed(int requestCode, List<String> deniedPermissions) {
                                            // Stamps only what the system reports as denied, so
                                            // granted permissions stay requestable.
                                            for (String deniedPermission : deniedPermissions) {
                                                TMSharedP.putLong(context, "tm_sp", deniedPermission, System.currentTimeMillis());// 已拒绝
                                            }
                                            if (onRequestPermissionListener != null) {
                                                onRequestPermissionListener.onDenied(deniedPermissions);
                                            }
                                        }
                                    })
                                    .start();
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling stamps every permission of the original array, not just
                            // the filtered ones, so each of them restarts its two-day hold from
                            // now.
                            for (String deniedPermission : permissions) {
                                TMSharedP.putLong(context, "tm_sp", deniedPermission, System.currentTimeMillis());// 已拒绝
                            }
                            // With a cancel message, showing an ApplyPermissionCancelDialog with
                            // that text is the only outcome. Without one, the listener gets
                            // onDenied with the original list.
                            if (!TextUtils.isEmpty(cancelMessage)) {
                                ApplyPermissionCancelDialog dialog = new ApplyPermissionCancelDialog(context, cancelMessage);
                                dialog.show();
                            } else {
                                if (onRequestPermissionListener != null) {
                                    onRequestPermissionListener.onDenied(Arrays.asList(permissions));
                                }
                            }
                        }
                    }).show();
        }
    }

    /**
     * 判断是否申请到权限
     */
    public boolean hasPermission(final Context context, String permission) {
        // Below API 16 this reports granted without checking. From API 16 on, it compares
        // ContextCompat.checkSelfPermission with PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return true; // 4.1以前允许
        } else if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否被拒绝权限
     */
    public boolean isPermissionDenied(final Context context, String permission) {
        // Below API 16 this also returns true. From API 16 on, it is true only when the check
        // returns PERMISSION_DENIED.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        } else if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_DENIED) {
            return true;
        }
        return false;
    }
}
