/*
 * Pairs a purchase view with its presenter. The presenter fetches membership packages, pays
 * through three methods keyed by list position and type, and checks a membership code. The view
 * shows or dismisses a progress dialog, reports errors or network failure, and shows each result.
 * Results are plain Object, so implementers must cast them.
 */
package com.calnolia.app.contract;

import com.calnolia.app.component.BasePresenter;
import com.calnolia.app.component.BaseView;

public interface PurchaseAuthorizationContract {

    interface PurchaseAuthorView extends BaseView<Presenter> {
        void showDialog(String msg);

        void dismissDialog();

        void error(String err);

        void networkError();

        void showVipPackager(Object packager);

        void showBuyVipResult(Object result);

        void showBuyVipCheckResult(Object result);
    }

    interface Presenter extends BasePresenter {
        void getVipPackager();

        void aliPay(int position, int type);

        void wxPay(int position, int type);

        void balancePay(int position, int type);

        void checkUserVip(String code);

    }
}
