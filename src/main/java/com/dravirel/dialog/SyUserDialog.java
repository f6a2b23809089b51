/*
 * Shows one shared modal dialog for a consent prompt, a two-button confirmation or a one-button
 * alert, all built from the same layout. getInstance keeps the instance in a static field and
 * rebuilds it when none exists or the activity changes. Text setters store their value, and once
 * onCreate has found the views they post it to them; onCreate applies any values stored before it
 * ran. onPop checks an acceptance value stored through SyUtils and either reports acceptance at
 * once or shows the dialog with a body whose tagged ranges open H5WebViewDialog through
 * SafeMovementMethod. Closing plays the out animations first and then runs the real cancel or
 * dismiss.
 */
package com.dravirel.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.BaseMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.TextView;

import com.dravirel.dialog.listener.DialogAlertListener;
import com.dravirel.dialog.listener.DialogExitListener;
import com.dravirel.dialog.listener.OnSyDialogClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SyUserDialog extends SyDialog implements View.OnClickListener {
    /**
     * Shared instance that getInstance returns. It is set to null by dismissWithAnimation and by
     * every listener wired in onPop, onConfirm and onAlert, so the next getInstance call builds a
     * fresh dialog.
     */
    public static SyUserDialog mSyUserDialog = null;
    private View mDialogView;
    private Button mConfirmButton;
    private String mCancelText;
    private String mConfirmText;
    private String mCustomTextContent;
    private String mAlertTextContent;
    private TextView mCustomTitleText;
    private TextView mCustomText;
    private Button mCancelButton;
    private Button mAlertButton;

    /**
     * Activity that owns the shared instance. getInstance compares against it to decide whether to
     * rebuild, and onCreate and checkOrientation read display metrics through it, so it must be
     * set before show.
     */
    private static Activity mActivity;

    private OnSyDialogClickListener mCancelClickListener;
    private OnSyDialogClickListener mConfirmClickListener;
    private boolean mShowCancel;
    /**
     * Tells the end of the out animation whether to run the superclass cancel or dismiss.
     */
    private boolean mCloseFromCancel;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;

    //扩展展示的额外信息的内容和类型。
    private static List<JSONObject> extraShowList = new ArrayList<JSONObject>();
    //是否仅展示额外信息部分，不展示默认信息
    private boolean extraOnlyShow = false;

    private TextView mSpaceTextview;

    /**
     * Base bottom padding of the content text, captured once by setTitleText. Zero means not yet
     * captured. It is static, so every later instance doubles from this first value rather than
     * from a padding that was already doubled.
     */
    private static int contentPaddingBottom = 0;

    /**
     * Becomes true once isLoginAccept has run on this instance.
     */
    private boolean isReachLogin = false;

    /**
     * Title and button labels that onPop applies when they are non-empty. onConfirm and onAlert
     * overwrite them, so a later onPop shows whatever those calls left behind.
     */
    private static String dialogTitle;
    private static String dialogRejectText;
    private static String dialogAcceptText;

    /**
     * Makes the dialog ignore back-press cancel and outside taps, then loads the in and out
     * animations that onStart and dismissWithAnimation play.
     */
    public SyUserDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "alert_dialog"));

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                ResourceUtils.getAnimId(context, "sy_dialog_modal_in"));
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                ResourceUtils.getAnimId(context, "sy_dialog_modal_out"));
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The content is hidden first so it does not reappear after the animation ends.
                // Posting defers the real close until this animation callback has returned.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            SyUserDialog.super.cancel();
                        } else {
                            SyUserDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Fades the whole window by setting its alpha to one minus the progress over 120 ms, so
        // halfway through the window alpha is 0.5.
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    /**
     * Rebuilds when there is no instance or the activity has changed. The cancel button gets the
     * agree label and the confirm button the decline label; onPop follows this by treating a
     * cancel click as acceptance.
     */
    public static SyUserDialog getInstance(Activity activity) {

        Log.i("SYSDK", "SyUserDialog getInstance activity=" + activity);

        if (mSyUserDialog == null || mActivity != activity) {
            mActivity = activity;
            mSyUserDialog = new SyUserDialog(activity);
            mSyUserDialog.setCancelText("同意").setConfirmText("暂不使用");
            mSyUserDialog.setCancelable(false);
            // Returns false for every key, so all keys get default handling. Because the dialog is
            // not cancelable, back does not close it.
            mSyUserDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    return false;
                }
            });
        }

        return mSyUserDialog;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("SYSDK", "-----SyDialog onCreate-----");
        setContentView(ResourceUtils.getLayoutId(getContext(), "sy_user_dialog"));
        // The content root that onStart animates in and dismissWithAnimation animates out.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mCustomText = findViewById(ResourceUtils.getId(getContext(), "content_text"));
        mCustomTitleText = findViewById(ResourceUtils.getId(getContext(), "title_text"));
        mConfirmButton = findViewById(ResourceUtils.getId(getContext(), "confirm_button"));
        mCancelButton = findViewById(ResourceUtils.getId(getContext(), "cancel_button"));
        mSpaceTextview = findViewById(ResourceUtils.getId(getContext(), "space_text"));

        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        mAlertButton = findViewById(ResourceUtils.getId(getContext(), "alert_button"));
        mAlertButton.setOnClickListener(this);

        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics includes the system bars in the size.
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);

        int widthPixel = outMetrics.widthPixels;
        int heightPixel = outMetrics.heightPixels;
        int min_width = widthPixel;
        if (min_width > heightPixel) {
            min_width = heightPixel;
        }

        setLayoutContainerWidth((int) (min_width * 0.9), "alert_container");

        mCustomText.setMaxHeight((int) (heightPixel * 0.6));

        // Setters called before show only stored their text, because the views were still null.
        // These calls push that text into the views now.
        setCancelText(mCancelText);
        setConfirmText(mConfirmText);
        setCustomText(mCustomTextContent);

        Log.i("SYSDK", "mCustomText padding bottom=" + mCustomText.getPaddingBottom());
    }

    @SuppressLint("NewApi")
    private String checkOrientation() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        int widthPixel = outMetrics.widthPixels;
        int heightPixel = outMetrics.heightPixels;

        if (widthPixel < heightPixel) {
            return MyOrientation.Potrait;
        } else {
            return MyOrientation.Landscape;
        }
    }

    public SyUserDialog setCancelClickListener(OnSyDialogClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public SyUserDialog setConfirmClickListener(OnSyDialogClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        // Plays the in animation every time the dialog starts.
        mDialogView.startAnimation(mModalInAnim);
    }

    /**
     * The real Dialog.cancel() will be invoked async-ly after the animation finishes.
     *
     * @see SyDialog#cancel()
     */
    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    /**
     * The real Dialog.dismiss() will be invoked async-ly after the animation finishes.
     *
     * @see SyDialog#dismiss()
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    /**
     * Records which close path to use and starts both out animations. The shared instance is
     * cleared at once, so a getInstance call made during the animation builds a new dialog.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);

        mSyUserDialog = null;
    }

    /**
     * Each click compares the view id against a fresh ResourceUtils lookup. The alert button
     * shares the confirm listener, so the single button in onAlert fires that listener. With no
     * listener set, the click falls back to the animated close.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceUtils.getId(getContext(), "cancel_button")) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == ResourceUtils.getId(getContext(), "confirm_button")) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == ResourceUtils.getId(getContext(), "alert_button")) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        }
    }

    /**
     * Non-null text also makes the cancel button visible. Before onCreate the button is null, so
     * only the field is stored and onCreate applies it later.
     */
    public SyUserDialog setCancelText(String text) {
        mCancelText = text;
        if (null != mCancelButton && mCancelText != null) {
            showCancelButton(true);
            mCancelButton.post(() -> mCancelButton.setText(mCancelText));
        }
        return this;
    }

    public SyUserDialog setConfirmText(String text) {
        mConfirmText = text;
        if (null != mConfirmButton && mConfirmText != null) {
            mConfirmButton.post(() -> mConfirmButton.setText(mConfirmText));
        }
        return this;
    }


    /**
     * The title itself is not stored, so calling this before onCreate changes no view. An empty
     * title doubles the content bottom padding, for example base 20 becomes 40, while null or any
     * other text keeps the base value.
     */
    public SyUserDialog setTitleText(String text) {
        if (null != mCustomTitleText) {
            mCustomTitleText.post(() -> mCustomTitleText.setText(text));
        }

        if (contentPaddingBottom == 0 && mCustomText != null) {
            contentPaddingBottom = mCustomText.getPaddingBottom();
        }
        int tmpPaddingBottom = contentPaddingBottom;

        // Without a title the content gets a doubled bottom padding
        if (text != null && text.equals("")) {
            tmpPaddingBottom *= 2;
        }

        if (mCustomText != null) {
            mCustomText.setPadding(mCustomText.getPaddingLeft(), mCustomText.getPaddingTop(), mCustomText.getPaddingRight(), tmpPaddingBottom);
        }
        return this;
    }

    /**
     * Stores the string so onCreate can apply it again. The spannable overload below does not
     * store its text, so onCreate applies only the last plain string.
     */
    public SyUserDialog setCustomText(String text) {
        mCustomTextContent = text;
        if (null != mCustomTextContent && mCustomText != null) {
            showCustomText(true);
            mCustomText.post(() -> mCustomText.setText(mCustomTextContent));
        }
        return this;
    }

    private SyUserDialog setCustomText(SpannableString spannableText) {
        if (null != spannableText && mCustomText != null) {
            Log.i("SDKDelegate", "SyUserDialog setCustomText start~~");
            showCustomText(true);
            mCustomText.post(() -> mCustomText.setText(spannableText));
            // Set directly rather than posted, so taps on tagged ranges already work when the
            // posted text arrives.
            mCustomText.setMovementMethod(SafeMovementMethod.getInstance());
        }
        return this;
    }

    private SyUserDialog showCancelButton(boolean isShow) {
        mShowCancel = isShow;
        if (null != mCancelButton) {
            mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    private void showCustomText(boolean is_show) {
        if (null != mCustomText) {
            if (is_show) {
                mCustomText.setVisibility(View.VISIBLE);
            } else {
                mCustomText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds a plain item to the static list. Items accumulate across instances until setExtraOnly
     * clears them. getClickableSpan treats any item without the link type as plain text.
     */
    public void setExtraStr(String str) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        extraShowList.add(jsonObj);
    }

    /**
     * Adds an item that getClickableSpan colors and, when the URL is non-empty, makes open
     * H5WebViewDialog.
     */
    public void setExtraLink(String str, String linkUrl) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", str);
            jsonObj.put("url", linkUrl);
            jsonObj.put("type", "link");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        extraShowList.add(jsonObj);
    }

    /**
     * Sets the flag on this instance only but clears the shared list. onConfirm and onAlert both
     * call it, so any extras added earlier are dropped.
     */
    public void setExtraOnly() {
        extraOnlyShow = true;
        extraShowList.clear();
    }

    public void setDialogTitle(String title){
        dialogTitle = title;
    }

    public void setDialogRejectText(String text){
        dialogRejectText = text;
    }
    public void setDialogAcceptText(String text){
        dialogAcceptText = text;
    }

    /**
     * Does nothing before show() has run onCreate, as with a dialog never shown.
     */
    public void setOnlyOneButton(boolean onlyOne) {
        if (null == mCancelButton) {
            return;
        }
        // True shows only the alert button. False shows the cancel button, confirm button and
        // spacer, and hides the alert button.
        if (onlyOne) {
            mCancelButton.setVisibility(View.GONE);
            mConfirmButton.setVisibility(View.GONE);
            mSpaceTextview.setVisibility(View.GONE);
            mAlertButton.setVisibility(View.VISIBLE);
        } else {
            mCancelButton.setVisibility(View.VISIBLE);
            mConfirmButton.setVisibility(View.VISIBLE);
            mSpaceTextview.setVisibility(View.VISIBLE);
            mAlertButton.setVisibility(View.GONE);
        }
    }

    public SyUserDialog setAlertText(String text) {
        mAlertTextContent = text;
        if (null != mAlertButton && mAlertTextContent != null) {
            showAlertButton(true);
            mAlertButton.post(() -> mAlertButton.setText(mAlertTextContent));
        }
        return this;
    }

    private SyUserDialog showAlertButton(boolean isShow) {
        if (null != mAlertButton) {
            mAlertButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    private static class MyOrientation {
        final static String Potrait = "potrait";
        final static String Landscape = "landscape";
    }


    /**
     * Its updateDrawState does nothing, so the span changes no appearance. It only marks a range
     * that SafeMovementMethod finds on tap and fires through performClick.
     */
    public static class ClickTagSpan extends CharacterStyle {

        public interface OnClick {
            void onClick();
        }

        private final OnClick onClick;

        public ClickTagSpan(OnClick onClick) {
            this.onClick = onClick;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
        }

        public void performClick() {
            if (null != onClick)
                onClick.onClick();
        }
    }

    /**
     * Builds the text as the header (empty when extraOnlyShow is set), then each extra's content,
     * then a closing sentence when extraOnlyShow is off. A second pass walks the extras with a
     * running offset that starts at the header length, so the spans line up with that order. For
     * example, with an empty header, a 1-character plain item followed by a 4-character link puts
     * the link span at 1..5.
     */
    private SpannableString getClickableSpan(Activity activity) {

        String headerStr = "请你务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款，包括但不限于：为了向你提供完善的游戏服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在\"设置\"中查看、变更、删除个人信息并管理你的授权。\r\n你可阅读<<服务协议>>和<<隐私政策>>了解详细信息。";
        if (extraOnlyShow) {
            headerStr = "";
        }

        String str = headerStr;
        if (extraShowList.size() > 0) {
            for (JSONObject jsonObj :
                    extraShowList) {
                str += jsonObj.optString("content");
            }
        }

        if(extraOnlyShow == false){
            str += "如你同意，请点击\"同意\"开始接受我们的服务。";
        }

        SpannableString spannableString = new SpannableString(str);
        if (extraShowList.size() > 0) {
            int len = headerStr.length();
            for (JSONObject jsonObj :
                    extraShowList) {
                
                int tmpLen = jsonObj.optString("content").length();
                if (jsonObj.optString("type").equals("link")) {
                    final String linkUrl = jsonObj.optString("url");
                    // A link with an empty URL still gets the color span below but no click tag.
                    if (!linkUrl.equals("")) {
                        spannableString.setSpan(new ClickTagSpan(new ClickTagSpan.OnClick() {
                            @Override
                            public void onClick() {
                                H5WebViewDialog.getInstance(activity, SyUserDialog.this).setWebUrl(linkUrl).show();
                            }
                        }), len, len + tmpLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // Overridden to set a blue color and turn the underline off, so this span only
                    // colors the text.
                    spannableString.setSpan(new UnderlineSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.rgb(90, 198, 249));
                            ds.setUnderlineText(false);
                        }
                    }, len, len + tmpLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                len += tmpLen;
            }
        }

        // These are fixed offsets into the header text, not computed from it. Editing the header
        // means editing them too, and setSpan throws if the string is shorter than the end offset.
        if(extraOnlyShow == false){
            spannableString.setSpan(new ClickTagSpan(new ClickTagSpan.OnClick() {
                @Override
                public void onClick() {
                    H5WebViewDialog.getInstance(activity, SyUserDialog.this).setWebUrl("http://www.sdkvendor.example/protocol2").show();
                }
            }), 109, 117, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.rgb(90, 198, 249));
                    ds.setUnderlineText(false);
                }
            }, 109, 117, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ClickTagSpan(new ClickTagSpan.OnClick() {
                @Override
                public void onClick() {
                    H5WebViewDialog.getInstance(activity, SyUserDialog.this).setWebUrl("http://www.sdkvendor.example/policy2").show();
                }
            }), 118, 126, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.rgb(90, 198, 249));
                    ds.setUnderlineText(false);
                }
            }, 118, 126, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Marks that login was reached and then runs the same stored-value check.
     */
    public boolean isLoginAccept(Activity activity) {
        isReachLogin = true;
        return isAccepted(activity);
    }

    public boolean isReachLogin() {
        return isReachLogin;
    }

    /**
     * True only when the stored value equals SyUtils.SUCCESS; null or any other value gives false.
     */
    public boolean isAccepted(Activity activity) {
        String acceptResult = SyUtils.getCookieInfo(activity, SyUtils.ONACCEPTKEY);
        return null != acceptResult && acceptResult.equals(SyUtils.SUCCESS);
    }

    /**
     * Removes the stored value, writes an empty one, then logs what the check returns afterwards.
     */
    public void clearAccepted(Activity activity) {
        SyUtils.cleanCookieInfo(activity, SyUtils.ONACCEPTKEY);
        SyUtils.setCookieInfo(activity, SyUtils.ONACCEPTKEY, "");
        Log.i("SDKDelegate", "clearAccepted result=" + isAccepted(activity));
    }

    public void setAccepted(Activity activity) {
        SyUtils.setCookieInfo(activity, SyUtils.ONACCEPTKEY, SyUtils.SUCCESS);
    }

    /**
     * If acceptance is already stored, reports it at once without showing anything. Otherwise it
     * wires listeners on the shared instance: the cancel button stores acceptance and reports
     * onAccept, and the confirm button reports onReject. Both clear the shared instance and call
     * dismiss directly, skipping the animation. Call it on the getInstance instance, because it
     * configures mSyUserDialog but calls setOnlyOneButton and setCustomText on this.
     */
    public void onPop(Activity activity, DialogExitListener dialogExitListener) {
        if (isAccepted(activity)) {
            if (null != dialogExitListener) {
                dialogExitListener.onAccept();
            }
        } else {
            mSyUserDialog.setCancelClickListener(new OnSyDialogClickListener() {
                @Override
                public void onClick(SyDialog sDialog) {
                    setAccepted(activity);

                    mSyUserDialog = null;
                    if (null != dialogExitListener) {
                        dialogExitListener.onAccept();
                    }
                    sDialog.dismiss();
                }
            }).setConfirmClickListener(new OnSyDialogClickListener() {
                @Override
                public void onClick(SyDialog sDialog) {
                    mSyUserDialog = null;
                    if (null != dialogExitListener) {
                        dialogExitListener.onReject();
                    }
                    sDialog.dismiss();
                }
            }).show();
            // Runs after show because the buttons exist only once show has run onCreate.
            setOnlyOneButton(false);

            if(null!=dialogTitle && !dialogTitle.equals("")){
                mSyUserDialog.setTitleText(dialogTitle);
            }

            if(null!=dialogRejectText && !dialogRejectText.equals("")){
                mSyUserDialog.setConfirmText(dialogRejectText);
            }

            if(null!=dialogAcceptText && !dialogAcceptText.equals("")){
                mSyUserDialog.setCancelText(dialogAcceptText);
            }

            // Replaces the text that onCreate applied from the stored string with the spannable
            // body.
            setCustomText(getClickableSpan(activity));
        }
    }

    /**
     * Does nothing for a null activity. Otherwise it finishes the activity and then kills the
     * current process.
     */
    public void exitGame(Activity activity) {
        if (null == activity) {
            return;
        }
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Clears all extras, shows two buttons with a listener on each, and writes an empty title plus
     * fixed labels into the static fields. The empty title doubles the content bottom padding, and
     * the plain text goes in at 18 sp.
     */
    public SyUserDialog onConfirm(Activity activity, String content, DialogExitListener dialogExitListener) {
        mSyUserDialog.setExtraOnly();
        mSyUserDialog.setCancelClickListener(new OnSyDialogClickListener() {
            @Override
            public void onClick(SyDialog sDialog) {
                mSyUserDialog = null;
                if (null != dialogExitListener) {
                    dialogExitListener.onAccept();
                }
                sDialog.dismiss();
            }
        }).setConfirmClickListener(new OnSyDialogClickListener() {
            @Override
            public void onClick(SyDialog sDialog) {
                mSyUserDialog = null;
                if (null != dialogExitListener) {
                    dialogExitListener.onReject();
                }
                sDialog.dismiss();
            }
        }).show();
        setOnlyOneButton(false);

        // These writes persist in the static fields, so a later onPop uses these labels as well.
        dialogTitle = "";
        if(null!=dialogTitle){
            mSyUserDialog.setTitleText(dialogTitle);
        }

        dialogRejectText = "取消";
        if(null!=dialogRejectText && !dialogRejectText.equals("")){
            mSyUserDialog.setConfirmText(dialogRejectText);
        }

        dialogAcceptText = "确定";
        if(null!=dialogAcceptText && !dialogAcceptText.equals("")){
            mSyUserDialog.setCancelText(dialogAcceptText);
        }

        if(null!=mCustomText)
            mCustomText.setTextSize(18);

        setCustomText(content);

        return this;
    }

    /**
     * Sets up a one-button message that uses only the confirm listener, which the alert button
     * triggers. show runs only when the activity is not finishing, but the rest of the setup still
     * runs; on a dialog that never reached onCreate, the view setters find null views and skip.
     */
    public SyUserDialog onAlert(Activity activity, String content, DialogAlertListener dialogAlertListener) {
        mSyUserDialog.setExtraOnly();
        Log.i("SYSDK", "SyUserDialog onAlert1 end==" + activity.isFinishing());

        mSyUserDialog.setConfirmClickListener(new OnSyDialogClickListener() {
            @Override
            public void onClick(SyDialog sDialog) {
                mSyUserDialog = null;
                if (null != dialogAlertListener) {
                    dialogAlertListener.onClose(sDialog);
                }
                sDialog.dismiss();
            }
        });

        if (!activity.isFinishing()) {
            Log.i("SYSDK", "SyUserDialog onAlert0000 end==");
            mSyUserDialog.show();
        }
        Log.i("SYSDK", "SyUserDialog onAlert222 end==");

        // Must follow show, since setOnlyOneButton returns early while the buttons are still null.
        setOnlyOneButton(true);
        Log.i("SYSDK", "SyUserDialog onAlert2 end==");

        dialogTitle = "";
        if(null!=dialogTitle){
            mSyUserDialog.setTitleText(dialogTitle);
        }

        mSyUserDialog.setAlertText("取消");
        Log.i("SYSDK", "SyUserDialog onAlert3 end==");

        if(null!=mCustomText)
            mCustomText.setTextSize(18);

        Log.i("SYSDK", "SyUserDialog onAlert4 end==");

        setCustomText(content);
        Log.i("SYSDK", "SyUserDialog onAlert5 end==");
        Log.i("SYSDK", "SyUserDialog onAlert end==");
        return this;
    }

    /**
     * Ignores null or empty text and sets the label on the shared instance, not on this.
     */
    public void setAlertButtonText(String text) {
        if(null==text || text.equals(""))
            return ;

        mSyUserDialog.setAlertText(text);
    }

    /**
     * Clicking does nothing. Drawing keeps the ClickableSpan styling but removes the underline.
     */
    public class SafeClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Created lazily on first getInstance call and then reused by every content text.
     */
    public static class SafeMovementMethod extends BaseMovementMethod {
        private static SafeMovementMethod sInstance;

        public static SafeMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new SafeMovementMethod();
            }

            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // Only a finger lift acts on a tagged range, but the method returns true for every
            // event, so the TextView treats all touches as handled.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Converts the touch point to text coordinates by removing the total padding and
                // adding the scroll. For example, x=150 with 30 left padding and no scroll gives
                // 120.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-width query at the tapped offset; only the first span found is clicked.
                ClickTagSpan[] link = buffer.getSpans(off, off, ClickTagSpan.class);

                if (link.length > 0) {
                    link[0].performClick();
                    return true;
                }
            }
            return true;
        }
    }
}
