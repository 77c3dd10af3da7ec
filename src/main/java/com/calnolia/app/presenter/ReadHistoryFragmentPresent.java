/*
 * Passes read-history results from the model straight to a fragment view on the calling thread,
 * with no threading or error handling.
 */
package com.calnolia.app.presenter;

import com.calnolia.app.model.ReadHisrotyFragmentImple;
import com.calnolia.app.model.imodel.IReadHistoryFragment;
import com.calnolia.app.ui.view.ReadHistoryFragmenView;

public class ReadHistoryFragmentPresent {
     IReadHistoryFragment iReadHistoryFragment;

     ReadHistoryFragmenView readHistoryFragmenView;

    public ReadHistoryFragmentPresent(ReadHistoryFragmenView historyFragmenView) {
        readHistoryFragmenView=historyFragmenView;
        iReadHistoryFragment=new ReadHisrotyFragmentImple();
    }
    /**
     * getBooks and getPageBooks both replace the view's data through setData, while loadMore sends
     * the same page query to the view's loadMore instead.
     */
    public  void  getBooks(){
        readHistoryFragmenView.setData(iReadHistoryFragment.getReadHistory());
    }
    public void getPageBooks(int pageIndex){
        readHistoryFragmenView.setData(iReadHistoryFragment.getPageBooks(pageIndex));
    }
    public void loadMore(int pageIndex){
        readHistoryFragmenView.loadMore(iReadHistoryFragment.getPageBooks(pageIndex));

    }
}
