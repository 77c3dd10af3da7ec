/*
 * Reads category groups and their child lists from ExportBooksSelectorModel's local source and
 * passes both to the selector view in a single setData call.
 */
package com.calnolia.app.presenter;

import com.calnolia.app.model.ExportBooksSelectorModel;
import com.calnolia.app.model.imodel.IExportBooksSelectorModel;
import com.calnolia.app.ui.ExportBooksSelectorActivity;
import com.calnolia.app.ui.view.IExportBooksSelectorView;
import com.calnolia.base.bean.entity.CategoryInfo;

import java.util.List;

public class ExportBooksSelectorPresenter {
    IExportBooksSelectorView view;
    IExportBooksSelectorModel model;
    /**
     * The constructor takes the activity itself as the view and creates its own model.
     */
    public ExportBooksSelectorPresenter(ExportBooksSelectorActivity view){
        this.view=view;
        this.model= new ExportBooksSelectorModel();
    }

    public void loadData() {
        List<CategoryInfo> groupData = this.model.getGroupDataByLocal();
        List<List<CategoryInfo>> childData = model.getChildDataByLocal();
        view.setData(groupData,childData);
    }

}
