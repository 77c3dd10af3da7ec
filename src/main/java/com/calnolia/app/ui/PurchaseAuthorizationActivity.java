/*
 * Runs the VIP purchase screen. On each resume it fills the header from the stored user and asks
 * the presenter for packages; the reply comes back through showVipPackager, which groups coupons
 * by package and selects the first package. Choosing a package or toggling the coupon box
 * recomputes currentPrice and couponId through changeVipPackage and setCouponInfo. Buying passes
 * an agreement check, a confirmation dialog and a payment-method dialog, after which
 * showBuyVipResult receives Alipay parameters, WeChat parameters, a user record or a message.
 * After an app payment, checkUserVip is polled with orderNo, and showBuyVipCheckResult either
 * updates the local user or retries with growing delays.
 */
package com.calnolia.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.app.contract.PurchaseAuthorizationContract;
import com.calnolia.app.interfaces.DialogFragmentCallback;
import com.calnolia.app.presenter.PurchasePresenter;
import com.calnolia.app.ui.adapter.VipComboAdapter;
import com.calnolia.app.ui.coupon.CouponDialogFragment;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.payutils.PayResult;
import com.calnolia.base.bean.BuyVipBean;
import com.calnolia.base.bean.PayMsg;
import com.calnolia.base.bean.PayParamBean;
import com.calnolia.base.bean.WxVipBean;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.app.presenter.UserServicePresenter;
import com.calnolia.base.utils.DES;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购买授权界面
 */

public class PurchaseAuthorizationActivity extends BaseActivity implements PurchaseAuthorizationContract.PurchaseAuthorView, DialogFragmentCallback<PayParamBean.CouponsBean> {

    TextView titleText;

    ImageView titleLeft;

    TextView titleRight_tv;

    SimpleDraweeView userIcon;

    TextView userName;

    TextView vipStatus;

    TextView vipTips;

    TextView tvVipCombo;

    RecyclerView rvVipCombo;

    TextView tvPayment;

    TextView tvMoney;

    CheckBox couponCheck;

    TextView couponExplanation;

    TextView couponShowDialog;

    TextView buttonBuy;

    TextView tvVipPrivilege;

    TextView tvVipPrivilegeContext;

    TextView tvBuyNotes;

    TextView tvPurchaseAgreementText;

    CheckBox purchaseAgreementCheck;

    /**
     * Assigned only through setPresenter; setData calls it on every resume, so it must be set by
     * then.
     */
    PurchaseAuthorizationContract.Presenter presenter;
    /**
     * Holds the latest loading dialog; showDialog replaces it each time, so dismissDialog acts on
     * whichever one was created last.
     */
    Dialog dialog;
    private UserInfo user;
    VipComboAdapter vipComboAdapter;

    BuyVipBean buyVipBean;
    List<PayParamBean.PackagesBean> packagesBeens;
    PayParamBean payParamBean;
    /**
     * The selected package, first set in showVipPackager and read by changeVipPackage,
     * setCouponInfo, buttonBuy and paymentModel.
     */
    PayParamBean.PackagesBean bean;
    HashMap<Integer, List<String>> maps;
    /**
     * Coupons grouped by package id, built only when the server returns coupons; it stays null
     * otherwise, which changeVipPackage checks before any lookup.
     */
    private ArrayMap<Integer, ArrayList<PayParamBean.CouponsBean>> couponsMap;
    /**
     * Id of the selected package; the item click listener compares against it, so clicking the
     * already selected package does nothing.
     */
    private int selectPackageVip;
    /**
     * Amount to pay after any coupon, used by the confirm dialog and by the balance check in
     * paymentModel.
     */
    private double currentPrice;
    private int couponId;//使用的优惠券 id，0 表示不使用

    /**
     * Code of the message that carries the Alipay result from the payment thread in payVip to
     * handler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Order polled by checkUserVip; payVip sets it for Alipay, onEventMainThread sets it for
     * WeChat, and each retry reuses it.
     */
    String orderNo = "";
    private IWXAPI api;
    private boolean couponFlag = false;//优惠券选择标识,默认不使用

    private boolean purchaseAgreementFlag = false;//默认 VIP 服务协议 未同意

    /**
     * Starts at 1 and is raised before each retry; only showBuyVipCheckResult changes it, so it
     * counts across every check during the activity's life.
     */
    int checkBuyViewResult = 1;//VIP 服务状态查询次数

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The new object is not kept here; this activity gets its presenter only through
        // setPresenter.
        new PurchasePresenter(this);
        // This loading dialog stays up until showVipPackager, networkError or error dismisses it.
        showDialog("正在获取数据中，请稍候...");
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // Toggling the box re-prices the current package, which turns the coupon discount and
        // couponId on or off.
        couponCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                couponFlag = isChecked;
                changeVipPackage();
            }
        });
        // Only buttonBuy reads this flag; nothing else reacts to the box.
        purchaseAgreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                purchaseAgreementFlag = isChecked;
            }
        });
    }

    /**
     * Runs from onResume, so it repeats every time the screen comes back. It recreates the package
     * list and adapter, requests packages again and rereads the stored user, which refreshes the
     * header after a login or purchase.
     */
    private void setData() {
        titleText.setText("开通VIP服务");
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseAuthorizationActivity.this.finish();
            }
        });
        // The right title text leads to login; it is hidden whenever a user is stored.
        titleRight_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PurchaseAuthorizationActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        tvVipCombo.setCompoundDrawablePadding(10);
        tvVipPrivilege.setCompoundDrawablePadding(10);
        payParamBean = new PayParamBean();
        packagesBeens = new ArrayList<>();
        maps = new HashMap<>();
        vipComboAdapter = new VipComboAdapter(PurchaseAuthorizationActivity.this);
        // The reply arrives later through showVipPackager, which fills the list and adapter
        // created just above.
        presenter.getVipPackager();
        try {
            // With no stored user the buy button is disabled, so the user checks in buttonBuy are
            // reached only with a stored user.
            user = DaoUtils.getUserinf();
            if (user != null) {
                titleRight_tv.setVisibility(View.INVISIBLE);
                buttonBuy.setEnabled(true);
                buttonBuy.setTextColor(getResources().getColor(R.color.holo_red_light));
                buttonBuy.setBackgroundResource(R.drawable.textview_red_selector);
                Uri uri;
                String headicon = user.getHeadicon();
                // System avatars load from bundled assets named by the icon value. Otherwise only
                // the part after the last underscore is appended to Url.HEAD_ICON, e.g.
                // "u_12_abc.jpg" becomes "abc.jpg"; a value with no underscore is kept whole.
                if (ToolsUtil.isSystemHeadIcon(headicon)) {
                    uri = Uri.parse("asset:///avatar/avatar_" + headicon + ".png");
                    userIcon.setImageURI(uri);
                } else {
                    headicon = headicon.substring(headicon.lastIndexOf("_") + 1, headicon.length());
                    uri = Uri.parse(Url.HEAD_ICON + headicon);
                    userIcon.setImageURI(uri);
                }
                userName.setText(user.getNickname());
                // State 4, or state 2 with a deadline containing 永不, counts as permanent VIP;
                // buttonBuy applies the same test to refuse a purchase.
                if (user.getState() == 0) {//游客
                    vipStatus.setText("您还未开通VIP服务.");
                } else if (user.getState() == 4 || (user.getState() == 2 && user.getDealline().contains("永不"))) {
                    vipStatus.setText("您已经是永久VIP");
                } else {
                    vipStatus.setText("您的VIP服务截止到：" + user.getDealline());
                }
            } else {
                titleRight_tv.setVisibility(View.VISIBLE);
                userName.setText("您当前是游客");
                vipStatus.setText("请 登录 或 注册 后,开通VIP服务.");
                buttonBuy.setEnabled(false);
                buttonBuy.setBackgroundColor(Color.GRAY);
                buttonBuy.setTextColor(Color.BLACK);
                Uri uri = Uri.parse("res:///" + R.mipmap.btn_headimg_n);
                userIcon.setImageURI(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tips come from the cached config JSON. A config that parses to nothing, a missing
        // open_vip_tips object or empty tips text hides the view.
        String config = (String) MMKVUtils.get("config", "");
        JSONObject jsonObject = JSON.parseObject(config);
        JSONObject open_vip_tips = jsonObject != null ? jsonObject.getJSONObject("open_vip_tips") : null;
        if (open_vip_tips != null) {
            String tips = open_vip_tips.getString("tips");
            if (!TextUtils.isEmpty(tips)) {
                vipTips.setText(tips);
            } else {
                vipTips.setVisibility(View.GONE);
            }
        } else {
            vipTips.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setData();
    }

    @Override
    protected void handler(Message msg) {
        // Handles the Alipay result posted by payVip's thread; other message codes are ignored
        // here.
        if (msg.what == SDK_PAY_FLAG) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            /**
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                Toast.makeText(PurchaseAuthorizationActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                showDialog("vip 授权中，请稍候...");
                // A success status only starts the server check for orderNo; the VIP state changes
                // once showBuyVipCheckResult sees a paid order.
                presenter.checkUserVip(orderNo);
            } else {
                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                Toast.makeText(PurchaseAuthorizationActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives the WeChat payment message on the main thread and starts the same order check that
     * is used after Alipay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayMsg payMsg) {
        showDialog("vip 授权中，请稍候...");
        // 记录订单号，以便后续重试查询同一订单
        orderNo = payMsg.orderNo;
        presenter.checkUserVip(payMsg.orderNo);
    }

    /**
     * Column count for the package grid: screen width minus 20dp of padding, divided by a 108dp
     * cell, never below 3. If dip2px gives 60 and 324 pixels, a 1080-pixel screen gets (1080 - 60)
     * / 324 = 3; a screen that would fit 2 still gets 3.
     */
    private int countInRow() {
        int padding = ToolsUtil.dip2px(20);//左右各 10
        int width = getWindowManager().getDefaultDisplay().getWidth() - padding;
        int w = ToolsUtil.dip2px(108);
        int columnCountInRow = calculateColumnCountInRow(width, w, packagesBeens.size());
        columnCountInRow = columnCountInRow < 3 ? 3 : columnCountInRow;
        return columnCountInRow;
    }

    /**
     * Integer division drops the remainder, so a column that only partly fits is not counted.
     */
    private int calculateColumnCountInRow(int rootWidth, int colWidth, int colCount) {
        // 根据可用宽度计算每行可容纳的列数
        return rootWidth / colWidth;
    }

    @Override
    public void setPresenter(PurchaseAuthorizationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_purchase_authorization;
    }

    /**
     * Creates a new dialog on every call; touches outside do not close it.
     */
    @Override
    public void showDialog(String message) {
        dialog = AppContext.createLoadingDialog(this, message);
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * dialog starts null, so showDialog must have run at least once before this is called.
     */
    @Override
    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Called with the presenter's package data. When coupons exist, each package id maps to the
     * coupons whose package_id matches it, possibly an empty list, and couponFlag turns on, so
     * coupons apply by default.
     */
    @Override
    public void showVipPackager(Object t) {
        dismissDialog();
        payParamBean = (PayParamBean) t;
        packagesBeens = payParamBean.getPackages();
        if (payParamBean.getCoupons() != null && payParamBean.getCoupons().size() > 0) {
            couponsMap = new ArrayMap<>();
            couponFlag = true;
            for (PayParamBean.PackagesBean packagesBean : payParamBean.getPackages()) {
                ArrayList<PayParamBean.CouponsBean> couponsBeen = new ArrayList<>();
                for (PayParamBean.CouponsBean couponsBean : payParamBean.getCoupons()) {
                    if (packagesBean.getId() == couponsBean.getPackage_id()) {
                        couponsBeen.add(couponsBean);
                    }
                }
                couponsMap.put(packagesBean.getId(), couponsBeen);
            }
        }
        vipComboAdapter.setDatas(packagesBeens);
        rvVipCombo.setLayoutManager(new GridLayoutManager(PurchaseAuthorizationActivity.this, countInRow()));
        rvVipCombo.setAdapter(vipComboAdapter);
        // Clicking a different package re-prices it and shows its service text.
        vipComboAdapter.setOnItemClickListener(new VipComboAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                bean = packagesBeens.get(position);
                if (selectPackageVip != bean.getId()) {
                    selectPackageVip = bean.getId();
                    changeVipPackage();
                    tvVipPrivilegeContext.setText(bean.getService());
                }
            }
        });
        String purchase_notes = payParamBean.getPurchase_notes();
        tvBuyNotes.setText(purchase_notes);
        // The first package is selected by default. changeVipPackage relies on bean being set.
        if (packagesBeens != null && packagesBeens.size() > 0) {
            bean = packagesBeens.get(0);
            selectPackageVip = bean.getId();
            tvVipPrivilegeContext.setText(bean.getService());
            changeVipPackage();
        }
    }

    //改变VIP 套餐价格显示，选中优惠券是值更新
    private void changeVipPackage() {
        // Starts from the package's listed price. If the package has coupons, the coupon controls
        // appear and setCouponInfo applies the first coupon in its list; otherwise the coupon
        // controls and the struck-through price are hidden and the plain price is shown.
        int id = bean.getId();
        currentPrice = Double.parseDouble(bean.getMoney());
        // couponsMap holds an entry for every package from the same response, so get(id) finds a
        // list for any id taken from that response.
        if (couponsMap != null && couponsMap.get(id).size() > 0) {//如果当前套餐有可用优惠券
            PayParamBean.CouponsBean couponsBean = couponsMap.get(id).get(0);
            couponCheck.setVisibility(View.VISIBLE);
            couponExplanation.setVisibility(View.VISIBLE);
            couponShowDialog.setVisibility(View.VISIBLE);
            setCouponInfo(couponsBean);
        } else {
            couponCheck.setVisibility(View.GONE);
            couponExplanation.setVisibility(View.GONE);
            couponShowDialog.setVisibility(View.GONE);
            tvPayment.setVisibility(View.GONE);
            tvPayment.getPaint().setFlags(0);
            tvMoney.setText("现价：" + bean.getMoney() + "元");
        }
    }

    //设置优惠券信息显示
    private void setCouponInfo(PayParamBean.CouponsBean couponsBean) {
        // With couponFlag on, the listed price appears struck through in tvPayment and tvMoney
        // shows the discounted price. With it off, the struck line is hidden and tvMoney shows the
        // listed price. The explanation text always states this coupon's amount.
        if (couponFlag) {
            tvPayment.setVisibility(View.VISIBLE);
            tvPayment.setText("现价：" + bean.getMoney());
            tvPayment.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tvPayment.setVisibility(View.GONE);
            tvPayment.getPaint().setFlags(0);
            tvMoney.setText("现价：" + bean.getMoney() + "元");
        }
        if (couponFlag) {//是否使用优惠券
            couponId = couponsBean.getCoupon_id();
            // Example: package money "30" and a coupon worth 5 give currentPrice 25, shown as 券后价
            // plus 25 formatted by decimalFormat and 元.
            currentPrice = Double.parseDouble(bean.getMoney()) - couponsBean.getMoney();
            tvMoney.setText("券后价 " + ToolsUtil.decimalFormat(currentPrice) + "元");
        } else {
            // A couponId of 0 tells the payment calls that no coupon is used.
            couponId = 0;
        }
        couponExplanation.setText("使用1张优惠券抵扣" + ToolsUtil.decimalFormat(couponsBean.getMoney()) + "元");
    }

    @Override
    public void showBuyVipResult(Object o) {
        // Dispatches on the result's runtime type. BuyVipBean starts Alipay, WxVipBean starts
        // WeChat Pay, UserInfo is a finished purchase whose fields go into the stored user, and a
        // String is a server message.
        if (o instanceof BuyVipBean) {//返回的是支付参数
            BuyVipBean buyVipBean = (BuyVipBean) o;
            if (buyVipBean != null) {
                // Payment starts only while this activity is the running one, so a result that
                // arrives after leaving the screen opens no payment app.
                String runningActivityName = ToolsUtil.getRunningActivityName();
                if (runningActivityName.equals(this.getClass().getName())) {
                    payVip(buyVipBean);
                }
            } else {
                ToastUtil.showShort(this, buyVipBean.getMsg());
            }
        } else if (o instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) o;
            try {
                // Copies the returned fields onto the record read from the database and writes it
                // back through the DAO session, so the stored login keeps the same entity with its
                // new VIP state.
                UserInfo user = DaoUtils.getUserinf();//更新VIP状态
                user.setUid(userInfo.getUid());
                user.setFavorite_limit(userInfo.getFavorite_limit());
                user.setBalance(userInfo.getBalance());
                user.setDealline(userInfo.getDealline());
                user.setAllow_read_atlas(userInfo.getAllow_read_atlas());
                user.setIsauthor(userInfo.getIsauthor());
                user.setDesc(userInfo.getDesc());
                user.setLevel(userInfo.getLevel());
                user.setScore(userInfo.getScore());
                user.setNickname(userInfo.getNickname());
                user.setHeadicon(userInfo.getHeadicon());
                user.setState(userInfo.getState());
                AppContext.getInstance().getDaoSession().update(user);
                ToastUtil.showShort(this, "VIP 购买成功！");
                dismissDialog();
                PurchaseAuthorizationActivity.this.finish();
            } catch (Exception e) {
                // A failure while loading or updating the user shows a failure toast and leaves
                // both the loading dialog and the screen open.
                LogWrite.logMsg(e.getLocalizedMessage());
                ToastUtil.showShort(this, "VIP 购买失败！");
                e.printStackTrace();
            }

        } else if (o instanceof WxVipBean) {
            WxVipBean wxVipBean = (WxVipBean) o;
            if (wxVipBean != null) {
                String runningActivityName = ToolsUtil.getRunningActivityName();
                if (runningActivityName.equals(this.getClass().getName())) {
                    WxPayVip(wxVipBean);
                }
            } else {
                ToastUtil.showShort(this, wxVipBean.getMsg());
            }
        } else if (o instanceof String) {
            dismissDialog();
            ToastUtil.showShort(this, o.toString());
            // A message mentioning 永久 or 永不 triggers a refresh of the user state, so local data
            // catches up with a permanent VIP.
            if(o.toString().contains("永久") || o.toString().contains("永不")){
                new UserServicePresenter().refUserState();
            }
        }
    }

    //VIP 授权状态检查
    @Override
    public void showBuyVipCheckResult(Object result) {
        // The check reply is parsed as JSON; uid and state are used only when the order state
        // reports payment.
        String jsonString = result.toString();
        Log.e("vip_check", "showBuyVipCheckResult: "+jsonString);
        JSONObject jsonObject = JSON.parseObject(jsonString);
        Integer uid = jsonObject.getInteger("uid");
        Integer state = jsonObject.getInteger("state");
        String msg = jsonObject.getString("msg");
        String order_state = jsonObject.getString("order_state");
        int state_code;
        // Switching on a null String throws, so a missing order_state becomes "", maps to -1 and
        // is handled like state 2.
        switch (order_state == null ? "" : order_state) {
            case "0":
                state_code = 0;
                break;
            case "1":
                state_code = 1;
                break;
            case "2":
                state_code = 2;
                break;
            default:
                state_code = -1;
                break;
        }
        switch (state_code) {
            case 0:
                // Order still pending. With the counter starting at 1, retries run after 1600,
                // 2400, 3200 and 4000 ms; the fifth pending reply gives up, closes the screen and
                // asks the user to contact support.
                if (checkBuyViewResult < 5) {
                    ++checkBuyViewResult;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.checkUserVip(orderNo);
                        }
                    }, checkBuyViewResult * 800);
                } else {
                    dismissDialog();
                    PurchaseAuthorizationActivity.this.finish();
                    ToastUtil.showLong(this, "VIP授权失败请联系客服！");
                }
                break;
            case 1:
                refVipState(uid, state);
                break;
            case 2:
            // Failed or unknown state: shows the server's msg, or a generic text when msg is
            // empty.
            default:
                dismissDialog();
                if (TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(this, "VIP授权失败请联系客服！");
                } else {
                    ToastUtil.showShort(this, msg);
                }
                break;
        }
    }

    /**
     * Asks the server for a fresh user state, then writes the VIP state straight into USER_INFO,
     * storing state 1 as 4, which setData and buttonBuy treat as permanent. The row is matched by
     * the DES-encrypted form of uid.
     */
    private void refVipState(int uid, int state) {
        try {
            UserServicePresenter presenter = new UserServicePresenter();
            presenter.refUserState();
            String sql = "update USER_INFO set STATE=" + (state == 1? 4 : state) + " where UID = '" + DES.encrypt(uid + "") + "'";
            AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);
            ToastUtil.showLong(this, "VIP授权成功！");
            dismissDialog();
            // Closes the screen 500 ms later, after the success toast has appeared.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PurchaseAuthorizationActivity.this.finish();
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkError() {
        // Both failure callbacks close the loading dialog; error shows a fixed text rather than
        // errormsg.
        dismissDialog();
        ToastUtil.showShort(this, getString(R.string.socket_error));
    }

    @Override
    public void error(String errormsg) {
        dismissDialog();
        ToastUtil.showShort(this, "数据获取失败,请联系客服处理!");
    }

    /**
     * Gathers the selected package's coupons and passes them to CouponDialogFragment as a JSON
     * string; the chosen coupon comes back through onDismissCallData. The coupon button is visible
     * only when couponsMap exists.
     */
    public void showCouponList() {
        ArrayList<PayParamBean.CouponsBean> couponsBeen = new ArrayList<>();
        Set<Integer> integers = couponsMap.keySet();
        for (Integer i : integers) {
            // i is an Integer compared with an int, so it is unboxed and the values are compared.
            if (i == selectPackageVip) {
                couponsBeen.addAll(couponsMap.get(i));
            }
        }
        String s = JSON.toJSONString(couponsBeen);
        CouponDialogFragment newInstance = CouponDialogFragment.newInstance(selectPackageVip, s);
        newInstance.show(getSupportFragmentManager());
    }

    public void purchaseAgreementText() {
        ToolsUtil.openBrowser(this, "http://www.vendor.example/content/v2/#/doc/vipProtocol");
    }

    /**
     * Checks run in order: network, already permanent VIP, then agreement. Only after all pass
     * does the confirm dialog show the package's service and currentPrice, and its submit button
     * opens the payment choice.
     */
    public void buttonBuy() {
        // 判断网络是否可用
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showShort(this, "无法连接到网络,请检查网络后重试!");
            return;
        }
        if (user.getState() == 4 || (user.getState() == 2 && user.getDealline().contains("永不"))) {
            ToastUtil.showLong(this, "您已经是永久VIP了");
            return;
        }
        if (purchaseAgreementFlag) {
            View view = View.inflate(this, R.layout.activity_orderdetails, null);
            TextView vip_detail = (TextView) view.findViewById(R.id.vip_detail);
            TextView vip_number = (TextView) view.findViewById(R.id.vip_number);
            vip_detail.setText(bean.getService());
            String s = "您已选择 " + bean.getName() + " VIP套餐,";
            vip_number.setText(couponFlag ? s + "优惠后金额：¥" + ToolsUtil.decimalFormat(currentPrice) : s + "金额:¥ " + ToolsUtil.decimalFormat(currentPrice));
            final MaterialDialog md = new MaterialDialog.Builder(this).customView(view, false).show();
            view.findViewById(R.id.vip_submint).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    md.dismiss();
                    paymentModel();
                }
            });
        } else {
            ToastUtil.showShort(this, "如需开通，请先同意《示范应用VIP会员服务协议》");
        }

    }

    //0-支付宝 1-账户余额 2-微信
    private int paymentMethod = 1;

    /**
     * Preselects balance when the stored balance covers currentPrice, otherwise Alipay; e.g.
     * balance "20" with price 25 picks Alipay. If reading the balance throws, paymentMethod keeps
     * its last value (1 at first) and no button is checked.
     */
    private void paymentModel() {
        View view = View.inflate(this, R.layout.item_payment_method, null);

        RadioGroup rgPaymentMethod = (RadioGroup) view.findViewById(R.id.rg_payment_method);
        RadioButton rbAlipay = (RadioButton) view.findViewById(R.id.rb_alipay);
        RadioButton rbWxpay = (RadioButton) view.findViewById(R.id.rb_wxpay);
        RadioButton rbBalance = (RadioButton) view.findViewById(R.id.rb_balance);
        rbAlipay.setCompoundDrawablePadding(10);
        rbBalance.setCompoundDrawablePadding(10);
        try {
            UserInfo userinf = DaoUtils.getUserinf();
            rbBalance.setText("账户余额：\t" + userinf.getBalance());
            if (Double.valueOf(userinf.getBalance()) >= currentPrice) {
                paymentMethod = 1;
                rbBalance.setChecked(true);
            } else {
                paymentMethod = 0;
                rbAlipay.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps paymentMethod in step with the chosen radio button; the positive button then
        // requests payment for the selected package and couponId by that method.
        rgPaymentMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_alipay:
                        paymentMethod = 0;
                        break;
                    case R.id.rb_balance:
                        paymentMethod = 1;
                        break;
                    case R.id.rb_wxpay:
                        paymentMethod = 2;
                        break;
                }
            }
        });
        new MaterialDialog.Builder(this)
                .title("请选择支付方式")
                .customView(view, false)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (paymentMethod == 0) {
                            showDialog("正在打开支付宝,请稍候...");
                            presenter.aliPay(bean.getId(), couponId);
                        } else if (paymentMethod == 1) {
                            showDialog("数据获取中,请稍候...");
                            presenter.balancePay(bean.getId(), couponId);
                        } else if (paymentMethod == 2) {
                            showDialog("正在打开微信支付,请稍候...");
                            presenter.wxPay(bean.getId(), couponId);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }


    /**
     * Saves the order number for the later check, then runs payV2 on a new thread because it
     * blocks while the Alipay flow runs. The result map returns to the main thread as a
     * SDK_PAY_FLAG message.
     */
    private void payVip(final BuyVipBean buyVipBean) {
        orderNo = buyVipBean.getOrder_no();
        dismissDialog();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(PurchaseAuthorizationActivity.this);
                    Map<String, String> result = alipay.payV2(buyVipBean.getOrderstr(), true);
                    Log.e("msp", result.toString());
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Fills a PayReq from the server's pay parameters and hands it to the WeChat app, carrying the
     * order number in extData; "Sign=WXPay" is the fixed package value WeChat Pay expects for app
     * payments. The loading dialog closes whether or not WeChat is installed.
     */
    private void WxPayVip(WxVipBean wxVipBean) {
        if (api.isWXAppInstalled()) {
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = wxVipBean.getData().getPayParam().getPartnerID();
            req.prepayId = wxVipBean.getData().getPayParam().getPrePayID();
            req.nonceStr = wxVipBean.getData().getPayParam().getNonce();
            req.timeStamp = wxVipBean.getData().getPayParam().getTimeStamp();
            req.packageValue = "Sign=WXPay";
            req.sign = wxVipBean.getData().getPayParam().getSignResult();
            req.extData = wxVipBean.getData().getOrderNumber();//自定义数据，携带订单号
            api.sendReq(req);
        } else {
            ToastUtil.showShort(this, "未检测到微信客户端,请安装后重试");
        }
        dismissDialog();
    }

    /**
     * Applies the coupon chosen in CouponDialogFragment to the current package's price and
     * couponId.
     */
    @Override
    public void onDismissCallData(PayParamBean.CouponsBean couponBeen) {
        setCouponInfo(couponBeen);
    }
}
