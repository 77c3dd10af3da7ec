/*
 * Privacy settings screen. It has a switch for optional pushes and pop-ups, stored in MMKV under
 * closePopup, and camera and storage rows that open the system app settings. It also has links to
 * the privacy policy and service agreement, account cancellation, and revoking privacy consent.
 * initContentView sets the title, listeners and row texts once. onResume refreshes the permission
 * states and the cancel-account row each time the screen returns, such as from system settings.
 * One shared listenerSlideText tells rows apart by identity.
 */
package com.calnolia.app.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.app.R;
import com.calnolia.app.base.LazyFragment;
import com.calnolia.app.dialogfragment.ClosePopupPromptDialogFragment;
import com.calnolia.app.ui.welcome.WelcomeActivityNew;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.view.Line_SlideText;
import com.calnolia.app.view.ListenerSlideText;
import com.calnolia.base.atuoservice.AppAutoService;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.UserUtil;
import com.calnolia.common.autoservice.IWebViewService;

/**
 * 功能描述：隐私设置
 */
public class PrivacySettingActivity extends BaseActivity {


    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    public Line_SlideText closeWindTips;
    public Line_SlideText permissionCarme;
    public Line_SlideText permissionStorage;
    public LinearLayout revokePermission;
    public Line_SlideText policy;
    public Line_SlideText service;
    public Line_SlideText cancelAccount;
    private ClosePopupPromptDialogFragment closePopupPromptDialogFragment;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        initView();
        setLineSlideText();
    }

    private void initView() {
        setTitleView();
        // cancelAccount gets the same listener only in onResume, and only while a user is stored.
        policy.setListenerSlideText(listenerSlideText);
        service.setListenerSlideText(listenerSlideText);

    }

    private void setTitleView() {
        titleText.setText("隐私设置");
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.INVISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleLeft.setOnClickListener((v) -> {
            finish();
        });
    }

    private void setLineSlideText() {
        // Defaults to 1, so the switch starts on when nothing has been saved.
        int closePopup = (int) MMKVUtils.get("closePopup", 1);
        closeWindTips.setSubjectAndValueDefaultHeight("推送或弹窗","包含部分非必须的标准法规资源提醒、功能提醒、优惠活动等");
        permissionStorage.setSubjectAndValueDefaultHeight("允许建标库访问存储权限","用于正常存储标准法规资源及文档信息");
        permissionCarme.setSubjectAndValueDefaultHeight("允许建标库访问相机权限","用于扫码登录以及扫描二维码");
        policy.setSubjectAndValueDefaultHeight("建标库隐私政策","");
        service.setSubjectAndValueDefaultHeight("建标库服务协议","");
        closeWindTips.showSwitch(closePopup);
        permissionCarme.showOpenPermissionBtn();
        permissionStorage.showOpenPermissionBtn();
        closeWindTips.getSwitchCompat().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only presses by the user count: the setChecked calls in showCloseTips can also
                // fire this listener, and isPressed keeps them from reopening the prompt.
                if (buttonView.isPressed()) {
                    if (isChecked){
                        MMKVUtils.put("closePopup",1);
                    }else {
                        // Turning the switch off saves nothing yet; the value is written only once
                        // the prompt is confirmed or cancelled.
                        showCloseTips();
                    }
                }
            }
        });
        // Both permission rows send the user to the app's system settings page; onResume shows any
        // change on return.
        permissionCarme.getRightOpenBtn().setOnClickListener(view -> {
            openSettingPermission();
        });
        permissionStorage.getRightOpenBtn().setOnClickListener(view -> {
            openSettingPermission();
        });
        revokePermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Revoking asks for confirmation first; only the positive button calls
                // openAppPermissions.
                new MaterialDialog.Builder(PrivacySettingActivity.this)
                        .title("撤回隐私协议")
                        .content("如果您撤回隐私协议，软件将不能正常使用，但不会继续收集您的个人信息。您确定要撤回隐私协议吗？")
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                openAppPermissions();
                            }
                        })
                        .show();
            }
        });
    }

    private void showCloseTips() {
        // A new dialog fragment is made for each switch-off and kept in a field so its callbacks
        // can dismiss it.
        closePopupPromptDialogFragment = ClosePopupPromptDialogFragment.newInstance();
        closePopupPromptDialogFragment.show(getSupportFragmentManager(),"");
        // Confirm keeps the switch off and stores 0, cancel turns it back on and stores 1, so the
        // stored value and the switch agree either way.
        closePopupPromptDialogFragment.setClosePopupInterface(new ClosePopupPromptDialogFragment.ClosePopupInterface() {
            @Override
            public void closeConfirm() {
                closeWindTips.getSwitchCompat().setChecked(false);
                closePopupPromptDialogFragment.dismiss();
                MMKVUtils.put("closePopup",0);
            }

            @Override
            public void cancelClose() {
                closeWindTips.getSwitchCompat().setChecked(true);
                closePopupPromptDialogFragment.dismiss();
                MMKVUtils.put("closePopup",1);
            }
        });

    }

    /**
     * 打开系统设置
     */
    private void openSettingPermission() {
        startActivity(LazyFragment.getAppDetailSettingIntent(this));
    }

    /**
     * 打开引导页，重新授权隐私协议
     */
    private void openAppPermissions() {
        // Clears the stored firstPrivacyTips value and logs out before the welcome screen opens,
        // so consent is asked again from a signed-out state.
        MMKVUtils.put("firstPrivacyTips","");
        UserUtil.logout(this);
        Intent intent = new Intent(PrivacySettingActivity.this, WelcomeActivityNew.class);
        // 清空当前任务栈后打开引导页
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_privacy_setting;
    }

    @Override
    protected void handler(Message msg) {

    }

    private ListenerSlideText listenerSlideText = new ListenerSlideText() {
        @Override
        public void onSlideClick(View view) {
            // Rows are matched by reference against the bound fields, so a view other than these
            // three is ignored.
            if (policy == view){
                ToolsUtil.openBrowser(PrivacySettingActivity.this, AppConfig.AGREEMENT);
            }else if (service == view){
                ToolsUtil.openBrowser(PrivacySettingActivity.this, AppConfig.SERVICE);
            }else if (cancelAccount == view){
                String url = AppConfig.getNoNetWorkBaseUrl() + "content/passport/logout";
                // The web service is looked up at run time; if AppAutoService returns null the tap
                // does nothing.
                IWebViewService service = AppAutoService.load(IWebViewService.class);
                if (service != null) {
                    service.startWebActivity(PrivacySettingActivity.this, "账号注销", url,true);
                }
            }

        }

        @Override
        public void onCheckSwitch(CompoundButton isCheck,boolean b) {

        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // The camera row shows granted only when CAMERA is granted; the storage row below needs
        // both write and read external storage.
        boolean storageCarmeraPermissions = !(!rxPermissions.isGranted(Manifest.permission.CAMERA));
        permissionCarme.setPermission(storageCarmeraPermissions);
        boolean permissions = !(!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                && !(!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        permissionStorage.setPermission(permissions);
        // Checked on every resume, so logging in or out elsewhere updates the cancel-account row
        // when the screen returns.
        if (DaoUtils.getUserinf() == null){
            cancelAccount.setVisibility(View.GONE);
        }else {
            cancelAccount.setVisibility(View.VISIBLE);
            // The listener and text are applied again each time the row is shown.
            cancelAccount.setListenerSlideText(listenerSlideText);
            cancelAccount.setSubjectAndValueDefaultHeight("账号注销","");
        }
    }
}
