/*
 * Presenter for the VIP purchase screen. It fetches VIP packages and purchase-check results and
 * places orders through aliPay, balancePay and wxPay. Each request runs on an io thread and is
 * observed on the Android main thread, so every view callback runs there. The three order methods
 * send the same form fields and differ only in endpoint and response parsing. All five requests
 * share one error rule that separates DNS and timeout failures from other errors.
 */
package com.calnolia.app.presenter;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.contract.PurchaseAuthorizationContract;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.BuyVipBean;
import com.calnolia.base.bean.PayParamBean;
import com.calnolia.base.bean.WxVipBean;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.service.BookService;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class PurchasePresenter implements PurchaseAuthorizationContract.Presenter {
  
      PurchaseAuthorizationContract.PurchaseAuthorView purchaseAuthorView;
      /**
       * The last package list fetched by getVipPackager, kept after it is shown.
       */
      PayParamBean payParamBeen;
      SharedPreferences sp;
      BookService bookService;

    /**
     * The view receives this presenter through setPresenter before bookService is assigned, so a
     * request started from inside that call would find bookService still null.
     */
    public PurchasePresenter(PurchaseAuthorizationContract.PurchaseAuthorView purchaseAuthorView) {
        this.purchaseAuthorView=purchaseAuthorView;
        purchaseAuthorView.setPresenter(this);
        bookService = ApiClient.getInstance().getApiManagerServices();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    /**
     * Parses the whole body with Gson into PayParamBean and shows it. A read or parse failure is
     * shown to the user as the exception text through error(), not swallowed as in the other
     * methods.
     */
    @Override
    public void getVipPackager() {
        // The endpoint name is passed alongside the common parameters from SupportModelUtils, as
        // in every request here.
        bookService.getPayparam(SupportModelUtils.getMapParamert(),"getpayparam")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        try {
                            String json=body.string();
                            Gson gson=new Gson();
                            payParamBeen = gson.fromJson(json, PayParamBean.class);
                            purchaseAuthorView.showVipPackager(payParamBeen);
                        } catch (Exception e) {
                            e.printStackTrace();
    		   /*把服务器异常报错信息也显示出来提示用户*/
                            purchaseAuthorView.error(e.toString());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are sorted by the throwable's text. A message containing the
                        // unresolved-host wording or the SocketTimeoutException class name goes to
                        // networkError(); everything else goes to error() with the full toString.
                        // The same rule is repeated in each request below.
                        if(throwable.toString().contains("No address associated with hostname")||
                                throwable.toString().contains("SocketTimeoutException")){
                            purchaseAuthorView.networkError();
                        }else {
                            purchaseAuthorView.error(throwable.toString());
                        }
                    }
                });
    }

    @Override
    public void checkUserVip(String Order_no) {
        // Reads the uid of the locally stored user. The uid and the order number travel as a
        // separate map next to the common parameters.
        String uid= DaoUtils.getUserinf().getUid();
        Map<String,String>map=new HashMap<>();
        map.put("uid",uid);
        map.put("order_no",  Order_no);

        // Looks up the service again instead of using the bookService field. The view receives the
        // raw JSON text and reads the result itself.
        ApiClient.getInstance().getApiManagerServices().checkVipResult(SupportModelUtils.getMapParamert(),"check",map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        try {
                            String json=body.string();
                            purchaseAuthorView.showBuyVipCheckResult(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(throwable.toString().contains("No address associated with hostname")||
                                throwable.toString().contains("SocketTimeoutException")){
                            purchaseAuthorView.networkError();
                        }else {
                            purchaseAuthorView.error(throwable.toString());
                        }
                    }
                });
    }

    /**
     * Sends the order to the buyvip endpoint. With id 3 and couponId 0, the form carries type "3",
     * coupon_ids "0", count "1", the stored uid, the app version name and the buy channel.
     */
    @Override
    public void aliPay(int id,int couponId) {
        UserInfo info= DaoUtils.getUserinf();
        // Falls back to an empty uid when no user is stored, so the request is still sent.
        String uid="";
        if (info !=null){
         	 uid= info.getUid();
            	}
        Map<String, String> mapParam = new HashMap<String, String>();
        mapParam.put("type" , id+"");
        mapParam.put("coupon_ids" ,couponId+"");
        mapParam.put("count" , "1");
        mapParam.put("uid" , uid);
        mapParam.put("softversion" , ToolsUtil.getAppVersionName());//版本名称
        mapParam.put("channel" , AppContext.buyChannel+"");//渠道
        ApiClient.getInstance().getApiManagerServices().buyVip(SupportModelUtils.getMapParamert(),"buyvip",mapParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        try {
                            BuyVipBean buyVipBean= JSON.parseObject(body.string(),BuyVipBean.class);
                            // The reply is routed by its msg field. An empty or missing msg means
                            // the whole bean is shown; any text is shown as a message through the
                            // String overload.
                            if (TextUtils.isEmpty(buyVipBean.getMsg())){
                                purchaseAuthorView.showBuyVipResult(buyVipBean);
                            }else{
                                purchaseAuthorView.showBuyVipResult(buyVipBean.getMsg());
                            }
                        } catch (Exception e) {
                            // Read or parse failures are only printed, so the view gets no
                            // callback for them.
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(throwable.toString().contains("No address associated with hostname")||
                                throwable.toString().contains("SocketTimeoutException")){
                            purchaseAuthorView.networkError();
                        }else {
                            purchaseAuthorView.error(throwable.toString());
                        }
                    }
                });
    }
    /**
     * Sends the same form fields as aliPay to buyvipwithbalance. A successful balance purchase
     * returns the updated user record rather than payment data.
     */
    @Override
    public void balancePay(int id,int couponId) {
        UserInfo info= DaoUtils.getUserinf();
        String uid="";
        if (info !=null){
            uid= info.getUid();
        }
        Map<String, String> mapParam = new HashMap<String, String>();
        mapParam.put("type" , id+"");
        mapParam.put("coupon_ids" ,couponId+"");
        mapParam.put("count" , "1");
        mapParam.put("uid" , uid);
        mapParam.put("softversion" , ToolsUtil.getAppVersionName());//版本名称
        mapParam.put("channel" , AppContext.buyChannel+"");
        ApiClient.getInstance().getApiManagerServices().payBalance(SupportModelUtils.getMapParamert(),"buyvipwithbalance",mapParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        try {
                            // This is fastjson's JSONObject, so getString returns null for a
                            // missing key instead of throwing.
                            JSONObject json= JSON.parseObject(body.string());
                            String ret = json.getString("ret");
                            String msg = json.getString("msg");
                               String userInfo=json.getString("userinfo");
                            // Here ret, not status, marks success. On success the userinfo string
                            // is parsed into UserInfo and shown; otherwise msg goes to the String
                            // overload.
                            if(ret.equals("success")){
                                UserInfo info=JSON.parseObject(userInfo,UserInfo.class);
                                purchaseAuthorView.showBuyVipResult(info);
                            }else{
                                purchaseAuthorView.showBuyVipResult(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(throwable.toString().contains("No address associated with hostname")||
                                throwable.toString().contains("SocketTimeoutException")){
                            purchaseAuthorView.networkError();
                        }else {
                            purchaseAuthorView.error(throwable.toString());
                        }
                    }
                });
    }

    /**
     * Sends the same form fields again, this time to the wxpay endpoint.
     */
    @Override
    public void wxPay(int id,int couponId) {
        UserInfo info= DaoUtils.getUserinf();
        String uid="";
        if (info !=null){
            uid= info.getUid();
        }
        Map<String, String> mapParam = new HashMap<String, String>();
        mapParam.put("type",id+"");
        mapParam.put("coupon_ids" ,couponId+"");
        mapParam.put("count" , "1");
        mapParam.put("uid" , uid);
        mapParam.put("softversion" , ToolsUtil.getAppVersionName());//版本名称
        mapParam.put("channel" , AppContext.buyChannel+"");
        ApiClient.getInstance().getApiManagerServices().payWX(SupportModelUtils.getMapParamert(),"wxpay",mapParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        // There is no try block here, so a read or parse exception leaves accept,
                        // and RxJava delivers it to the error consumer, where it is sorted by the
                        // same text rule.
                        WxVipBean wxVipBean=JSON.parseObject(body.string(),WxVipBean.class);
                        // A code of 0 passes the bean on; any other code shows the bean's msg.
                        if(wxVipBean.getCode()==0){
                            purchaseAuthorView.showBuyVipResult(wxVipBean);
                        }else{
                            purchaseAuthorView.showBuyVipResult(wxVipBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(throwable.toString().contains("No address associated with hostname")||
                                throwable.toString().contains("SocketTimeoutException")){
                            purchaseAuthorView.networkError();
                        }else {
                            purchaseAuthorView.error(throwable.toString());
                        }
                    }
                });
    }

}
