/*
 * Wraps runtime permission requests in several policies that share one pattern. A public entry
 * point stores the Activity and listener in static fields. A private method then builds a
 * PermissionRequest with a RuntimeRationale, attaches onGranted and onDenied handlers and starts
 * it. Depending on the policy, the denied handler re-checks which permissions are held and then
 * re-starts the same request, shows a dialog leading to the settings screen (returning re-starts
 * the request), exits, reports reject, or records the refusal. The callbacks read the static
 * fields when they fire, so a later entry point replaces the Activity and listener an earlier
 * pending request will use; the custom flow passes its CustomListener through closures instead.
 */
package com.seltezo.permission.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.seltezo.permission.Action;
import com.seltezo.permission.AndPermission;
import com.seltezo.permission.Permission;
import com.seltezo.permission.Setting;
import com.seltezo.permission.listener.CustomListener;
import com.seltezo.permission.listener.authListener;
import com.seltezo.permission.runtime.PermissionRequest;
import com.seltezo.permission.util.ResourceUtils;
import com.seltezo.permission.util.SyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SYAUTH {
	private static final String TAG = "SDKDelegate";

    /**
     * Set by every entry point that takes an Activity. Private request methods and the dialogs
     * return silently while it is null.
     */
    private static Activity mActivity = null;
    
    /**
     * Read when a callback fires, not when the request starts. The custom flows never use it.
     */
    public static authListener authlistener ;
    public static void init(Activity activity,authListener listener) {
        mActivity = activity;
        authlistener=listener;
        // Runs the requestPermission policy, so a refused phone-state permission is dropped in
        // onDenied and does not block success.
        requestPermission("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    // 开始申请权限
    public static void requestPermission(Activity activity,authListener listener,String ...permissions) {
        // Both statics must be set before delegating, since the private overload and its callbacks
        // read them.
        mActivity = activity;
        authlistener=listener;
        requestPermission(permissions);
    }
    public static void requestPermissionOnce(Activity activity,authListener listener,String ...permissions) {
        mActivity = activity;
        authlistener=listener;
        requestPermissionOnce(permissions);
    }

    /**
     * 申请权限，弹窗提示，回调由开发者处理
     * 使用场景：不想马上申请权限，在某一页面申请权限时弹窗提示，但是实际进入游戏的时候需要某些权限，也不在乎拒绝后，无法再次申请
     */
    public static void requestPermissionTip(Activity activity,authListener listener,String ...permissions) {
        mActivity = activity;
        authlistener=listener;
        requestPermissionTip(permissions);
    }

    /**
     * 强制权限，一定要拿到权限（如果游戏必要的权限）；
     * 使用场景：进入游戏前，必须拿到权限
     */
    public static void requestPermissionForce(Activity activity,authListener listener,String ...permissions) {
        mActivity = activity;
        authlistener=listener;
        requestPermissionForce(permissions);
    }

    /**
     * 申请权限一次，一次不通过后，就去设置页面
     */
    public static void requestPermissionOnceToSetting(Activity activity,authListener listener,String ...permissions) {
        mActivity = activity;
        authlistener=listener;
        requestPermissionOnceToSetting(permissions);
    }

    /**
     * 某个权限如果有弹窗询问了，后期不再询问，其余需要动态申请的权限弹窗询问
     */
    public static void requestPermissionOnceOnly(Activity activity, authListener listener, String ... permissions) {
        mActivity = activity;
        authlistener=listener;
        requestPermissionOnceOnly(permissions);
    }

    /**
     * 自定义申请权限 customParams可以传入具体的语义以及自定义的一些需求，推荐使用
     * @param customListener 自定义设置的监听器及需要的自定义参数
     */
    public static void requestPermissionCustom(Activity activity, CustomListener customListener, String ... permissions) {
        mActivity = activity;
        // When everything is already held, onSuccess is called right away and no request or dialog
        // appears. With a null listener nothing happens at all.
        if (AndPermission.hasPermissions(mActivity, permissions)) {
            Log.i(TAG, "has got permission~~~");
            if (customListener != null) {
                customListener.onSuccess();
            }
            return;
        }

        if(customListener != null) {
            final CustomParams customParams = customListener.getCustomParams();
            if (customParams != null) {
                if (customParams.isShowBefore()) { // 在申请弹窗之前先弹出确认框
                    // Writes the default into the caller's CustomParams, so it persists for later
                    // calls with the same object.
                    if (customParams.getCancleBtnText() == null) {
                        customParams.setCancleBtnText("取消");
                    }
                    // 弹窗提示用户
                    new AlertDialog.Builder(mActivity)
                            .setCancelable(false)
                            .setTitle(customParams.getDialogTitle())
                            .setMessage(customParams.getDialogContent())
                            .setNegativeButton(customParams.getConfirmBtnText(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissionCustom(customListener, permissions);
                                }
                            })
                            .setPositiveButton(customParams.getCancleBtnText(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // 取消不做任何操作
                                }
                            })
                            .create()
                            .show();
                    // Returns so the request starts only from the confirm button.
                    return;
                }
            }
        }
        // 如果没有isShowBefore，谷歌原生申请流程，来自定义弹窗
        requestPermissionCustom(customListener, permissions);

    }

    /**
     * 自定义申请权限，主要使用在自己的dialog弹窗中，权限申请的dialog通过调用android原生，静默申请
     * @param customListener 自定义设置的监听器及需要的自定义参数
     */
    public static void requestPermissionCustomDialog(Activity activity, CustomListener customListener, String ... permissions) {
        mActivity = activity;
        // Goes straight to the request, skipping the already-granted shortcut and the isShowBefore
        // dialog.
        requestPermissionCustom(customListener, permissions);
    }

    /** 去设置权限*/
    private static void setPermission(PermissionRequest request) {
        // Returning from the settings screen calls request.start(). That re-runs the same
        // request with its original onGranted and onDenied callbacks, so the caller's flow picks
        // up again from there.
        if (mActivity == null) {return;}
        // Built on the current mActivity, which may differ from the one that created request if
        // another entry point ran since.
        AndPermission.with(mActivity)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                    	request.start();
                    }
                })
                .start();
    }

    /**
     * 当前需要的所有权限，用户首次拒绝，且再不询问（选中不再询问选项后，之前所有没授权的权限，再次申请权限，也无法弹窗询问了）
     */
    public static void showSettingDialog(Context context, final List<String> permissions, final PermissionRequest request) {
        if (mActivity == null) {return;}
        // The message is a header resource followed by one readable permission name per line.
        // Example: two permissions give the header and two more lines.
        List<String> permissionNames = Permission.transformText(context, permissions);
        // All texts in these dialogs come from string resources looked up by name through
        // ResourceUtils.
        String message = context.getResources().getString(ResourceUtils.getStringId(context, "setting_tip_always_denied_message")) + "\n" + TextUtils.join("\n", permissionNames);
        // Not cancelable, so the user must pick either going to settings or closing the game.
        new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                 .setTitle(context.getResources().getString(ResourceUtils.getStringId(context, "setting_tip")))
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(ResourceUtils.getStringId(context, "setting_tip_goto")), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	setPermission(request);
                    }
                })
                .setNegativeButton(context.getResources().getString(ResourceUtils.getStringId(context, "setting_tip_close_game")), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing ends the whole process without telling any listener.
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }
                })
                .create()
                .show();

    }
    
    /**
     * Same dialog as showSettingDialog, except that close only dismisses it. The request is not
     * re-run and no listener is called, so the caller gets no callback.
     */
    public static void showSettingDialogOnce(Context context, final List<String> permissions, final PermissionRequest request) {
        if (mActivity == null) {return;}
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = context.getResources().getString(ResourceUtils.getStringId(context, "setting_tip_always_denied_message")) + "\n" + TextUtils.join("\n", permissionNames);
        new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                 .setTitle(context.getResources().getString(ResourceUtils.getStringId(context, "setting_tip")))
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(ResourceUtils.getStringId(context, "setting_tip_goto")), new DialogInterface.OnClickListener() { // 去设置
                    public void onClick(DialogInterface dialog, int which) {
                    	setPermission(request);
                    }
                })
                .setNegativeButton(context.getResources().getString(ResourceUtils.getStringId(context, "setting_tip_close")), new DialogInterface.OnClickListener() { // 关闭弹窗
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消不做任何操作
                    }
                })
                .create()
                .show();

    }

    /**
     * Returns a new list without the phone-state permission and leaves the input unchanged.
     * Example: [READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE] gives [WRITE_EXTERNAL_STORAGE]. Only
     * requestPermission uses it, so in that policy refusing that one permission neither blocks
     * success nor raises dialogs.
     */
    public static List<String> removeNonNeedPermissions(List<String> list){
    	List<String> new_list = new ArrayList<String>();
    	for(String permission:list){
    		if(!permission.equals("android.permission.READ_PHONE_STATE"))
    			new_list.add(permission);
    	}
    	return new_list;
    }
    
    private static void requestPermission(String ... permissions) {
        if (mActivity == null) {return;}
        // Final so the handlers can re-start this same request object, including its handlers.
        final PermissionRequest request = AndPermission.with(mActivity)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale());
        request.onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // 成功业务逻辑处理地方
                                Log.i(TAG, "onAction success");
                                if(authlistener!=null)
                                	authlistener.success();
                            }
                        })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    	// 在这里过滤掉readphonestate
                        List<String> newPermissions = removeNonNeedPermissions(permissions);
                        String[] deniedPermissionsArr = toArray(newPermissions);
                        // Only the filtered list is re-checked, so a remaining refusal of phone
                        // state alone counts as success.
                        if (AndPermission.hasPermissions(mActivity, deniedPermissionsArr)) { // 如果被拒绝的权限都已被用户允许了
                            if(authlistener!=null)
                            	authlistener.success();
                        } else {
                            Log.i(TAG, "onAction deniedPermissions");
                            // The never-ask case leads to the settings dialog with the exit
                            // option. Any other refusal re-prompts at once, so the system prompt
                            // repeats until the user grants or picks never ask.
                            if (AndPermission.hasAlwaysDeniedPermission(mActivity, newPermissions)) {
	                            Log.i(TAG, "onAction hasAlwaysDeniedPermission");
	                        	//展示设置界面
	                            showSettingDialog(mActivity, newPermissions, request);
                            } else {
                                request.start(); // 所有被拒绝的权限，用户没有选择不再询问选项，就立即申请
                            }
                        }
                    }
                })
                .start();

    }
    /**
     * Copies into an array sized to the list; an empty list gives an empty array.
     */
    private static String[] toArray(List<String> deniedArr){
        String[] deniedPermissionsArr = new String[deniedArr.size()];
        deniedArr.toArray(deniedPermissionsArr);
		return deniedPermissionsArr;
    }
    
    /**
     * Checks the given activity, not the stored mActivity.
     */
    public static boolean hasPermission(Activity activity,String... permissions){
		// Used for per-permission checks inside the callbacks.
		return AndPermission.hasPermissions(activity, permissions);
    }
    
    
    /**
     * 【申请权限】
     * >> 就申请一次权限；
     * >> 如果被拒绝且选择了不再询问，弹窗提示可去设置页面，否则不再进行任何操作
     */
    private static void requestPermissionOnce(String ... permissions) {
        // Makes a single attempt. A plain refusal (without never ask) ends silently with no
        // listener call.
        if (mActivity == null) {return;}
        final PermissionRequest request = AndPermission.with(mActivity)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale());
        request.onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // 成功业务逻辑处理地方
                                Log.i(TAG, "onAction success");
                                if(authlistener!=null)
                                	authlistener.success();
                            }
                        })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        String[] deniedPermissionsArr = toArray(permissions);

                        if (AndPermission.hasPermissions(mActivity, deniedPermissionsArr)) { // 如果被拒绝的权限都已被用户允许了
                            if(authlistener!=null)
                            	authlistener.success();
                        } else {
                            Log.i(TAG, "onAction deniedPermissions");
                            // This is the only refusal path that shows anything; otherwise neither
                            // success nor reject reaches authlistener.
                            if (AndPermission.hasAlwaysDeniedPermission(mActivity, permissions)) {
                                showSettingDialogOnce(mActivity, permissions, request); // 去设置页面或者不做任何事情
                            }
                        }


                    }
                })
                .start();

    }
    /**
     * 申请权限，如果没有拿到授权，回调由开发者处理
     * 使用场景：不想马上申请权限，在某一页面申请权限时弹窗提示，但是实际进入游戏的时候需要某些权限，也不在乎拒绝后，无法再次申请
     */
    private static void requestPermissionTip(String ... permissions) {
        // Never re-prompts and never opens settings; a refusal passes the request to reject, so
        // the caller may start it again or drop it.
        if (mActivity == null) {return;}
        final PermissionRequest request = AndPermission.with(mActivity)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale());
        request.onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // 成功业务逻辑处理地方
                        Log.i(TAG, "onAction success");
                        if(authlistener!=null)
                        	authlistener.success();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        String[] deniedPermissionsArr = toArray(permissions);

                        if (AndPermission.hasPermissions(mActivity, deniedPermissionsArr)) { // 如果被拒绝的权限都已被用户允许了
                            if(authlistener!=null)
                            	authlistener.success();
                        } else {
                            // 如果拒绝权限，回调由开发者处理
                            if(authlistener!=null)
                            	authlistener.reject(request);
                        }


                    }
                })
                .start();

    }

    /**
     * 申请权限【强制】
     * >> 不断弹窗询问权限，直到允许权限；
     * >> 如果拒绝且不再询问，弹窗提示去设置页面或者退出游戏
     */
    private static void requestPermissionForce(String ... permissions) {
        // Loops on plain refusals and shows the settings-or-exit dialog once any permission is
        // never-ask; nothing reports reject.
        if (mActivity == null) {return;}
        final PermissionRequest request = AndPermission.with(mActivity)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale());
        request.onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // 成功业务逻辑处理地方
                                Log.i(TAG, "onAction success");
                                if(authlistener!=null)
                                	authlistener.success();
                            }
                        })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        String[] deniedPermissionsArr = toArray(permissions);

                        if (AndPermission.hasPermissions(mActivity, deniedPermissionsArr)) { // 如果被拒绝的权限都已被用户允许了
                            if(authlistener!=null)
                            	authlistener.success();
                        } else {
                            Log.i(TAG, "onAction deniedPermissions");
                            if (AndPermission.hasAlwaysDeniedPermission(mActivity, permissions)) {
                                Log.i(TAG, "onAction hasAlwaysDeniedPermission");
                                showSettingDialog(mActivity, permissions, request); // 去设置页面或者退出游戏
                            } else {
                                request.start(); // 所有被拒绝的权限，用户没有选择不再询问选项，就立即申请
                            }
                        }


                    }
                })
                .start();

    }

    /**
     * 申请权限，只去申请一次；
     * 如果拒绝，弹窗提示去设置页面或者退出游戏
     */
    private static void requestPermissionOnceToSetting(String ... permissions) {
        // Any refusal, never-ask or not, goes straight to the settings-or-exit dialog without
        // re-prompting.
        if (mActivity == null) {return;}

        final PermissionRequest request = AndPermission.with(mActivity)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale());
        request.onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // 成功业务逻辑处理地方
                                Log.i(TAG, "onAction success");
                                if(authlistener!=null)
                               	authlistener.success();
                            }
                        })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        String[] deniedPermissionsArr = toArray(permissions);

                        if (AndPermission.hasPermissions(mActivity, deniedPermissionsArr)) { // 如果被拒绝的权限都已被用户允许了
                            if(authlistener!=null)
                            	authlistener.success();
                        } else {
                            Log.i(TAG, "onAction deniedPermissions");
                            showSettingDialog(mActivity, permissions, request); // 去设置页面或者退出游戏
                        }


                    }
                })
                .start();

    }

    /**
     * Reads the stored JSON text under a fixed key. Null or empty text yields a new empty object;
     * otherwise the result is whatever SyUtils.strToJson returns for that text.
     */
    private static JSONObject getUserDenyPermission(Activity act) {
        String storedText = SyUtils.getCookieInfo(act, "uesr_deny_permissions");
        JSONObject userDenyObj;
        if (storedText == null || storedText.equals("")) {
            userDenyObj = new JSONObject();
        } else {
            userDenyObj = SyUtils.strToJson(storedText);
        }
        return userDenyObj;
    }
    /**
     * Writes the whole object back, replacing the previously stored text.
     */
    private static void setUserDenyPermission(Activity act, JSONObject json) {
        SyUtils.setCookieInfo(act, "uesr_deny_permissions", json.toString());
    }

    /**
     * Keeps each permission whose stored value is not "1", in input order. A missing key gives ""
     * from optString, so that permission is kept. Example: stored
     * {"android.permission.CAMERA":"1"} with input CAMERA and RECORD_AUDIO gives [RECORD_AUDIO].
     */
    private static List<String> filterDenyPermissions(Activity act, String ... permissions) {
        JSONObject userDenyPermission = getUserDenyPermission(act);
        List<String> newPermissions = new ArrayList<>();
        for (String p : permissions) {
            if (userDenyPermission.optString(p) == null || !userDenyPermission.optString(p).equals("1")) {
                newPermissions.add(p);
            }
        }
        return newPermissions;
    }

    /**
     * 返回: 是否全部权限都被拒绝, 如果直接调用requestPermissionOnceOnly可以不用判断
     */
    public static boolean isUserPermissionDenyAll(Activity act, String ... permissions) {
        // True when every given permission is recorded as refused; empty input also gives true.
        List<String> newPermissions = filterDenyPermissions(act, permissions);
        // 已经没有其余的权限了，直接算了
        return (newPermissions.size() == 0);
    }

    /**
     * 【申请权限】
     * >> 如果权限已经被拒绝过，则不再询问；全部被拒绝过时直接回调reject，结束申请
     * >> 用户点了拒绝后，存储被拒绝的权限，以后不再询问
     * 【但是不用Setting】
     */
    private static void requestPermissionOnceOnly(String ... permissions) {
        if (mActivity == null) {return;}
        List<String> newPermissions = filterDenyPermissions(mActivity, permissions);
        // Everything was refused before, so reject gets null rather than a request and no prompt
        // is shown; listeners must handle null.
        if (newPermissions.size() == 0) {
            // 没有权限了，申请失败
            if(authlistener != null) {
                authlistener.reject(null);
            }
            return;
        }
        // 过滤后需要申请的权限
        String[] myPermissions = toArray(newPermissions);
        // Only permissions not yet recorded as refused reach the system prompt.
        final PermissionRequest request = AndPermission.with(SYAUTH.mActivity)
                .runtime()
                .permission(myPermissions)
                .rationale(new RuntimeRationale());
        request.onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // 成功业务逻辑处理地方
                        Log.i(TAG, "onAction success");
                        if(authlistener!=null)
                            authlistener.success();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        String[] deniedPermissionsArr = toArray(permissions);

                        if (AndPermission.hasPermissions(mActivity, deniedPermissionsArr)) { // 如果被拒绝的权限都已被用户允许了
                            if(authlistener!=null)
                                authlistener.success();
                        } else {
                            // 失败处理
                            // 把被拒绝了的权限存储返回给cookie
                            JSONObject userDenyPermission = getUserDenyPermission(mActivity);
                            // Records only the permissions still not held, so granted members of a
                            // partly refused set can be asked again later. Example: refused CAMERA
                            // with RECORD_AUDIO granted stores only CAMERA.
                            for (String p : permissions) {
                                if (!hasPermission(mActivity, p)) {
                                    // 如果没有获取到权限
                                    try {
                                        // A JSONException here is printed and the loop goes on
                                        // with the next permission.
                                        userDenyPermission.put(p, "1");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Saved before reject runs, so a reject handler that calls
                            // requestPermissionOnceOnly again already sees the new record.
                            setUserDenyPermission(mActivity, userDenyPermission);
                            if(authlistener!=null)
                                authlistener.reject(request);
                        }


                    }
                })
                .start();

    }
    /**
     * Reports only to the captured customListener, never to authlistener, so its outcome does not
     * depend on later entry points changing that field.
     */
    private static void requestPermissionCustom(final CustomListener customListener, final String ... permissions) {
        if (mActivity == null) {return;}

        final PermissionRequest request = AndPermission.with(mActivity)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale());
        request.onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // 成功业务逻辑处理地方
                                Log.i(TAG, "onAction success");
                                if(customListener != null) {
                                    customListener.onSuccess();
                                }
                            }
                        })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Keeps the reported permissions that are still not held. Example:
                        // reported [CAMERA, RECORD_AUDIO] with RECORD_AUDIO now held gives
                        // [CAMERA].
                        List<String> deniedArr = new ArrayList<>();
                        for (String permission : permissions) {
                            if(!hasPermission(mActivity, permission)) {
                                deniedArr.add(permission);
                            }
                        }
                        if(deniedArr.size() == 0) {
                            // 所有的权限都获取到了
                            if(customListener != null) {
                                customListener.onSuccess();
                            }
                            return;
                        }

                        String[] allDeniedPermissionsArr = toArray(deniedArr);

                        if (AndPermission.hasPermissions(mActivity, allDeniedPermissionsArr)) { // 如果被拒绝的权限都已被用户允许了
                            if(customListener != null) {
                                customListener.onSuccess();
                            }
                        } else {
                            // With no listener there are no texts for a dialog, so the request
                            // just ends after logging.
                            if(customListener == null) {
                                Log.i(TAG, "onAction deniedPermissions need set CustomListener!!!");
                                return;
                            }

                            // Checked against the full reported list, not the filtered one.
                            boolean hasAlwaysDeniedPermission = AndPermission.hasAlwaysDeniedPermission(mActivity, permissions);
                            CustomParams customParams = customListener.getCustomParams();

                            // 如果参数都没有初始化好，需要报错
                            if (customParams == null) {
                                // Fail codes: 1 means getCustomParams returned null, 2 means a
                                // plain refusal, and 3 means a never-ask refusal where the user
                                // chose exit. Choosing settings reports nothing until the re-run
                                // request finishes.
                                customListener.onFail(1, "接口的getCustomParams不能返回null", allDeniedPermissionsArr, hasAlwaysDeniedPermission);
                                return;
                            }


                            Log.i(TAG, "onAction deniedPermissions");
                            if (hasAlwaysDeniedPermission) {
                                Log.i(TAG, "onAction hasAlwaysDeniedPermission");
                                // Uses the settings texts, which fall back to the plain dialog's
                                // texts when unset.
                                new AlertDialog.Builder(mActivity)
                                        .setCancelable(false)
                                        .setTitle(customParams.getDialogSettingTitle())
                                        .setMessage(customParams.getDialogSettingContent())
                                        .setPositiveButton(customParams.getDialogSettingToBtnText(), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                setPermission(request);
                                            }
                                        })
                                        .setNegativeButton(customParams.getDialogSettingExitBtnText(), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // 点击退出执行逻辑
                                                customListener.onFail(3, "拒绝的权限中包含不再询问的权限", allDeniedPermissionsArr, hasAlwaysDeniedPermission);
                                                // onFail runs before the exit or repeat handling, so
                                                // the listener is told before the process may end.
                                                doOnClickExit(customParams, request);
                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                Log.i(TAG, "onAction only DeniedPermission");
                                // Has a single button and cannot be cancelled, so its click is the
                                // only way on: it reports code 2 and then applies the exit or
                                // repeat setting.
                                new AlertDialog.Builder(mActivity)
                                        .setCancelable(false)
                                        .setTitle(customParams.getDialogTitle())
                                        .setMessage(customParams.getDialogContent())
                                        .setNegativeButton(customParams.getConfirmBtnText(), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                customListener.onFail(2, "都是拒绝的权限，没有不再询问的权限", allDeniedPermissionsArr,hasAlwaysDeniedPermission);
                                                doOnClickExit(customParams, request);
                                            }
                                        })
                                        .create()
                                        .show();

                            }

                        }
                    }
                })
                .start();
    }
    /**
     * isExit takes precedence. Otherwise isRepeatRequest re-starts the same request, which can
     * prompt again and come back here. If both flags are false, nothing more happens.
     */
    private static void doOnClickExit(final CustomParams customParams, final PermissionRequest request) {
        if (customParams.isExit()) {
            exitApp();
        } else {
            if (customParams.isRepeatRequest()) {
                // 重新申请
                request.start();
            }
        }
    }
    /**
     * Ends the process; listener calls made before it have already run, since they are invoked
     * synchronously on the same thread.
     */
    private static void exitApp() {
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
    
 }
