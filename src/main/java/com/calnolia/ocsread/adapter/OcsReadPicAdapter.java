/*
 * While it is being constructed, walks every chapter of the full catalog. For each one it turns
 * the storage-file JSON into a ChapterInfo through ReadDataUtils, sets the chapter uuid from the
 * first chapter entity's ocsSign, and calls setPicName for each picture name found under that
 * entity's show objects, units and containers. Every chapter is then added to picBookChapterList
 * in catalog order, and createFragment builds an OcsReadPicFragment for the chapter at each
 * position.
 */
package com.calnolia.ocsread.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.calnolia.common.entity.BookCatalog;
import com.calnolia.common.entity.BookChapterInfo;
import com.calnolia.common.entity.base.ContainerObjsBean;
import com.calnolia.common.entity.ocs_chapter.ChapterEntityObjsBean;
import com.calnolia.common.entity.ocs_chapter.ChapterInfo;
import com.calnolia.common.entity.ocs_chapter.ChapterShowObjsBean;
import com.calnolia.common.entity.ocs_info.OcsUnitBean;
import com.calnolia.ocsread.fragment.OcsReadPicFragment;
import com.calnolia.ocsread.utils.ReadDataUtils;

import java.util.ArrayList;
import java.util.List;

public class OcsReadPicAdapter extends ReadBaseAdapter {
    private List<BookChapterInfo> picBookChapterList;

    public List<BookChapterInfo> getPicBookChapterList() {
        return picBookChapterList;
    }
    private final BookCatalog bookCatalog;
    public OcsReadPicAdapter(FragmentActivity fragment, BookCatalog bookCatalog) {
        super(fragment);
        this.bookCatalog = bookCatalog;
        picBookChapterList = new ArrayList<>();
       // Runs once here, so later changes to the catalog are not picked up by this adapter.
       createCatalogContent(bookCatalog.getCatalog());
    }

    private void createCatalogContent(List<BookChapterInfo> bookChapterList) {

        for (BookChapterInfo bookChapterInfo : bookChapterList) {
            String jsonStr = bookChapterInfo.getStorageFileJson();
            jsonStr = ReadDataUtils.getInstance().parseContentJson(jsonStr);

            ChapterInfo chapterInfo = JSON.parseObject(jsonStr, ChapterInfo.class);

            // Only the first chapter entity is read, so its list must not be empty.
            ChapterEntityObjsBean chapterEntityObjsBean = chapterInfo.getOcsDocument().getDocumentContent().getChapterEntityObjs().get(0);
            bookChapterInfo.setChapterUuid(chapterEntityObjsBean.getOcsSign());

            for (ChapterShowObjsBean showObjsBean : chapterEntityObjsBean.getChapterShowObjs()) {
                List<OcsUnitBean> ocsUnitBeans = showObjsBean.getOcsUnits();
                // Show objects without units are skipped; container and picture lists are iterated
                // without null checks.
                if (ocsUnitBeans == null) {
                    continue;
                }
                for (OcsUnitBean ocsUnitBean : ocsUnitBeans) {
                    List<ContainerObjsBean> containerObjsBeans = ocsUnitBean.getContainerObjs();
                    for (ContainerObjsBean containerObjsBean : containerObjsBeans) {
                        List<String> pictureNameList = containerObjsBean.getPictureImageArray();
                        for (String picture_name : pictureNameList) {
                            // Called once per picture name, in document order.
                            bookChapterInfo.setPicName(picture_name);
                        }
                    }
                }
            }
            // The catalog's own bean objects are updated in place and added, not copies.
            picBookChapterList.add(bookChapterInfo);
        }
    }

    @Override
    public Fragment createFragment(int position) {
        BookChapterInfo bean = picBookChapterList.get(position);
        return OcsReadPicFragment.newInstance(position, bookCatalog.getBookName(), bookCatalog.getStandardNumber(), bookCatalog.getBookId(), bookCatalog.getUuid(), bean);
    }

    @Override
    public int getItemCount() {
        return picBookChapterList.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an item's id depends only on where it sits in the list.
        return position;
    }
}
