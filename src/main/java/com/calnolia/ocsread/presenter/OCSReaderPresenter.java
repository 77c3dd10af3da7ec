/*
 * Passes a search from the view to a fixed OCSReadModel instance and hands the resulting catalog
 * list straight back to the view, all on the calling thread.
 */
package com.calnolia.ocsread.presenter;

import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.common.view.IOCSReadView;
import com.calnolia.ocsread.model.OCSReadModel;
import com.calnolia.ocsread.model.imodel.IOCSReadModel;

import java.util.List;

public class OCSReaderPresenter {
	IOCSReadModel model=new OCSReadModel();
	IOCSReadView ocsReadView;
	
	public OCSReaderPresenter(IOCSReadView ocsReadView) {
		this.ocsReadView = ocsReadView;
	}

	public void searchCatalogs(int sid,String keyword) {
		// The model call runs synchronously, so the view receives exactly the list the model
		// returns.
		List<CatalogBean> catalogs = model.searchCatalogsByContent(sid,keyword);
		ocsReadView.setSearchCatalogs(catalogs);
	}
}
