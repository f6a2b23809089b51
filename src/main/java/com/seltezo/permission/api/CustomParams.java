/*
 * Holds the texts and switches that drive the permission dialogs of the custom request flow.
 * Callers set them and the flow reads them when it builds its dialogs. The three settings-dialog
 * getters (title, content, exit button) fall back to the plain dialog's title, content and confirm
 * text when their own field is null, so setting only the plain group fills both dialogs. By
 * default a refusal exits the app, the request is not repeated and no confirm dialog is shown
 * first.
 */
package com.seltezo.permission.api;

/**
 * 自定义参数（会有getter/setter），主要是和弹窗相关的字段，可以自定义
 */
public class CustomParams {
    private String 	dialogTitle=null;
    private String 	dialogContent=null;
    private String 	confirmBtnText=null;
    private String 	cancleBtnText=null;
    private String 	dialogSettingTitle=null;
    private String 	dialogSettingContent=null;
    private String 	dialogSettingExitBtnText=null;
    private String 	dialogSettingToBtnText=null;
    /**
     * Defaults to true, so a refused custom request ends the process unless the caller clears it.
     * When true it wins over isRepeatRequest.
     */
    private boolean isExit = true;
    /**
     * Only read when isExit is false; then the same request is started again after the refusal
     * dialog's button is pressed.
     */
    private boolean isRepeatRequest = false;
    /**
     * When true, requestPermissionCustom shows a confirm dialog before the system prompt and
     * starts the request only from that dialog's confirm button.
     */
    private boolean isShowBefore = false;
    public String getDialogTitle() {
        return dialogTitle;
    }

    // 普通权限弹窗标题
    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogContent() {
        return dialogContent;
    }

    // 普通权限弹窗正文
    public void setDialogContent(String dialogContent) {
        this.dialogContent = dialogContent;
    }

    public String getConfirmBtnText() {
        return confirmBtnText;
    }

    // 确定按钮 点击的文案（开启、确定、同意等 如：点击后，开始申请权限-退出弹窗等）
    public void setConfirmBtnText(String confirmBtnText) {
        this.confirmBtnText = confirmBtnText;
    }

    /**
     * If both this field and dialogTitle are null, the result is null. Example: title "A" set and
     * settings title unset gives "A" in the settings dialog.
     */
    public String getDialogSettingTitle() {
        if (this.dialogSettingTitle == null) {
            return this.dialogTitle; // 如果没有自定义，则和普通权限一样
        }
        return dialogSettingTitle;
    }

    // 设置页弹窗标题，当有设置页面时的弹窗标题文案
    public void setDialogSettingTitle(String dialogSettingTitle) {
        this.dialogSettingTitle = dialogSettingTitle;
    }

    public String getDialogSettingContent() {
        if (this.dialogSettingContent == null) {
            return this.dialogContent; // 如果没有自定义，则和普通权限一样
        }
        return dialogSettingContent;
    }

    // 设置页弹窗正文，当有设置页面时的弹窗内容文案
    public void setDialogSettingContent(String dialogSettingContent) {
        this.dialogSettingContent = dialogSettingContent;
    }

    /**
     * Falls back to the confirm text, not the cancel text, because this button sits where the
     * plain dialog's confirm button does.
     */
    public String getDialogSettingExitBtnText() {
        if (this.dialogSettingExitBtnText == null) {
            return this.confirmBtnText; // 如果没有自定义，则和普通权限一样
        }
        return dialogSettingExitBtnText;
    }

    // 设置页弹窗中退出按钮的文案（如：点击后，就退出弹窗等）
    public void setDialogSettingExitBtnText(String dialogSettingExitBtnText) {
        this.dialogSettingExitBtnText = dialogSettingExitBtnText;
    }

    /**
     * Has no fallback, so it returns null unless set.
     */
    public String getDialogSettingToBtnText() {
        return dialogSettingToBtnText;
    }

    // 确定按钮 点击的文案（开启、确定、同意等 如：点击后，开始去设置页面，开启权限）
    public void setDialogSettingToBtnText(String dialogSettingToBtnText) {
        this.dialogSettingToBtnText = dialogSettingToBtnText;
    }

    public boolean isExit() {
        return isExit;
    }

    public void setExit(boolean exit) {
        isExit = exit;
    }

    public boolean isRepeatRequest() {
        return isRepeatRequest;
    }

    public void setRepeatRequest(boolean repeatRequest) {
        isRepeatRequest = repeatRequest;
    }

    public boolean isShowBefore() {
        return isShowBefore;
    }

    public void setShowBefore(boolean showBefore) {
        isShowBefore = showBefore;
    }

    /**
     * requestPermissionCustom writes a default into this field when it is null and isShowBefore is
     * on, so the default stays on the caller's object for later calls.
     */
    public String getCancleBtnText() {
        return cancleBtnText;
    }

    // 取消按钮的文案
    public void setCancleBtnText(String cancleBtnText) {
        this.cancleBtnText = cancleBtnText;
    }

}
