/*
 * Follows the same synchronous flow as the fragment presenter, built on the IReadHistory model and
 * ReadHistoryView. Each call queries the model on the caller's thread and hands the result to the
 * view.
 */
package com.calnolia.app.presenter;

import com.calnolia.app.model.ReadHistoryImple;
import com.calnolia.app.model.imodel.IReadHistory;
import com.calnolia.app.ui.view.ReadHistoryView;

public class ReadHistoryPresenter {
     IReadHistory iReadHistoryFragment;

     ReadHistoryView readHistoryFragmenView;

    public ReadHistoryPresenter(ReadHistoryView historyFragmenView) {
        readHistoryFragmenView=historyFragmenView;
        iReadHistoryFragment=new ReadHistoryImple();
    }
    public  void  getBooks(){
        readHistoryFragmenView.setData(iReadHistoryFragment.getReadHistory());
    }
    public void getPageBooks(int pageIndex){
        readHistoryFragmenView.setData(iReadHistoryFragment.getPageBooks(pageIndex));
    }
    /**
     * Runs the same getPageBooks query as getPageBooks but delivers the result through the view's
     * loadMore.
     */
    public void loadMore(int pageIndex){
        readHistoryFragmenView.loadMore(iReadHistoryFragment.getPageBooks(pageIndex));

    }
}
