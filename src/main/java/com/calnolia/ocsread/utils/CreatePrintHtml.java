/*
 * Turns a chapter JSON document into one HTML string. crateHtml parses it into ChapterInfo and
 * extractChapterContent walks the chapter entities depth-first. Each unit is rendered through
 * GetOcsUnitHtmlContent and GetElementHtmlContent into paragraphs, spans and images, and each
 * fragment is appended in document order to one shared list. crateHtml wraps that list in a
 * book-content div and joins it with CRLF. A style-class list is threaded through the same calls
 * and filled with the classes the rendered containers and elements use.
 */
package com.calnolia.ocsread.utils;

import com.alibaba.fastjson.JSON;
import com.calnolia.common.entity.base.ContainerObjsBean;
import com.calnolia.common.entity.base.ElementObjsBean;
import com.calnolia.common.entity.ocs_chapter.ChapterEntityObjsBean;
import com.calnolia.common.entity.ocs_chapter.ChapterInfo;
import com.calnolia.common.entity.ocs_chapter.ChapterShowObjsBean;
import com.calnolia.common.entity.ocs_info.OcsUnitBean;

import java.util.ArrayList;
import java.util.List;

public class CreatePrintHtml {
    String workDir;

    public CreatePrintHtml(String workDir){
        this.workDir = workDir;
    }

    /**
     * Expects ocsDocument.documentContent.chapterEntityObjs to be present in the parsed content.
     * The result ends with a CRLF because joinStr puts the separator after every item, the closing
     * div included.
     */
    public String crateHtml(String content){
        List<String> ocsHtmlList = new ArrayList<>();
        List<String> styleClasses = new ArrayList<>();

        ocsHtmlList.add("<div class=\"book-content\">");

        ChapterInfo chapterInfo = JSON.parseObject(content,ChapterInfo.class);

        List<ChapterEntityObjsBean> chapterEntityObjs = chapterInfo.getOcsDocument().getDocumentContent().getChapterEntityObjs();
        extractChapterContent(chapterEntityObjs,ocsHtmlList,styleClasses);

        ocsHtmlList.add("</div>");
        return joinStr(ocsHtmlList,"\r\n");

    }

    /**
     * Recursive walk in which output and styleClasses are shared across all levels, so nested
     * chapterentities content lands in place between its siblings. headMode and every show
     * object's type must be non-null because both are lowercased; unknown types are skipped.
     */
    private void extractChapterContent(List<ChapterEntityObjsBean>chapterEntityObjs,List<String> ocsHtmlList,List<String> styleClasses){
        for (ChapterEntityObjsBean chapterEntityObjsBean : chapterEntityObjs){
            List<ChapterShowObjsBean> chapterShowObjsList = chapterEntityObjsBean.getChapterShowObjs();
            String headMode = chapterEntityObjsBean.getHeadMode().toLowerCase();

            for (ChapterShowObjsBean showObjsBean : chapterShowObjsList){
                String type = showObjsBean.getType().toLowerCase();
                switch (type){
                    case"chapterhead":
                        if(headMode.equals("contentprefix")) {
                            List<ContainerObjsBean> preConList = showObjsBean.getOcsUnit().getContainerObjs();
                            ChapterShowObjsBean nextShowObj = chapterShowObjsList.get(1);
                            OcsUnitBean ocsunit = nextShowObj.getOcsUnits().get(0);
                            List<ContainerObjsBean> nexConList = ocsunit.getContainerObjs();

                            if (preConList != null && preConList.size() > 0) {
                                if (nexConList == null || nexConList.size() == 0) {
                                    nextShowObj.getOcsUnits().get(0).setContainerObjs(preConList);
                                } else {
                                    // Only the first container of each side is merged, and head
                                    // elements come first: the head's own list is extended with
                                    // the next elements and then replaces them, so [A] and [B, C]
                                    // become [A, B, C].
                                    List<ElementObjsBean> preList = preConList.get(0).getElementObjs();
                                    List<ElementObjsBean> nexList = nexConList.get(0).getElementObjs();
                                    preList.addAll(nexList);
                                    nexConList.get(0).setElementObjs(preList);


                                    // Style classes are joined the same way, head first; a null
                                    // head list starts empty and a null next list adds nothing.
                                    List<String> preStylel = preConList.get(0).getCerStyleClass();
                                    List<String> nexStylel = nexConList.get(0).getCerStyleClass();
                                    if (preStylel == null) {
                                        preStylel = new ArrayList<>();
                                    }
                                    if (nexStylel != null) {
                                        preStylel.addAll(nexStylel);
                                    }
                                    nexConList.get(0).setCerStyleClass(preStylel);
                                }
                            }
                        }else {
                            OcsUnitBean ocsUnitBean = showObjsBean.getOcsUnit();
                            String htmlStr = GetOcsUnitHtmlContent(ocsUnitBean,styleClasses);
                            ocsHtmlList.add(htmlStr);
                        }
                        break;
                    case"chapterentities":
                        List<ChapterEntityObjsBean> chapterEntityObjsBeanList2 = showObjsBean.getChapterEntityObjs();
                        extractChapterContent(chapterEntityObjsBeanList2,ocsHtmlList,styleClasses);
                        break;
                    case "chaptercontent":
                        List<OcsUnitBean> contentUnits = showObjsBean.getOcsUnits();
                        for (OcsUnitBean ocsUnitBean : contentUnits){
                            String htmlStr = GetOcsUnitHtmlContent(ocsUnitBean,styleClasses);
                            ocsHtmlList.add(htmlStr);
                        }
                        break;
                }

            }
        }

    }

    /**
     * Gives one block per container. A null unit or a null or empty container list yields an empty
     * string, and containers with nothing to show are left out.
     */
    private String GetOcsUnitHtmlContent(OcsUnitBean ocsUnitBean,List<String> styleClasses) {
        if(ocsUnitBean == null){
            return "";
        }
        if(ocsUnitBean.getContainerObjs() == null){
            return "";
        }

        List<ContainerObjsBean> containerObjsBeans = ocsUnitBean.getContainerObjs();

        if (containerObjsBeans.size() == 0) {
            return "";
        }

        List<String> OCSHtml = new ArrayList<>();
        // element styles collected over all containers of this unit
        List<String> elementSt = new ArrayList<>();

        for (ContainerObjsBean containerObj : containerObjsBeans) {
            // A type containing picture makes an image row: every path becomes a full-width img,
            // and all of them sit in one paragraph of class ha3. With no paths the container adds
            // nothing.
            if (containerObj.getType().contains("picture")) {
                List<String> lst = containerObj.getPictureImageArray();
                List<String> pictureStr = new ArrayList<>();
                if (lst != null && lst.size() != 0) {
                    for (String urlstr : lst) {
                        String urls = "<img style=\"width:100%;\" src=\"file://" + workDir + urlstr + "\" />";
                        pictureStr.add(urls);
                    }
                    OCSHtml.add("<p class= \"ha3 \">");
                    OCSHtml.add(joinStr(pictureStr,""));
                    OCSHtml.add("</p>");
                }
            } else {
                // Each element's classes go into elementSt while its HTML is built into
                // elementSpan.
                List<ElementObjsBean> elementObjsBeans = containerObj.getElementObjs();
                if (elementObjsBeans == null || elementObjsBeans.size() == 0) {
                    continue;
                }

                List<String> elementSpan = new ArrayList<>();
                for (ElementObjsBean elementObjsBean : elementObjsBeans) {
                    List<String> imageStyle = new ArrayList<>();
                    String elementStr = GetElementHtmlContent(elementObjsBean, imageStyle);
                    elementSpan.add(elementStr);
                    elementSt.addAll(imageStyle);
                }

                // Container classes are emitted as the paragraph class and also recorded in
                // styleClasses; [a, b] gives class= "a b " because of joinStr's trailing
                // separator.
                if (containerObj.getCerStyleClass() != null && containerObj.getCerStyleClass().size() > 0) {
                    styleClasses.addAll(containerObj.getCerStyleClass());
                    OCSHtml.add("<p class= \"" + joinStr(containerObj.getCerStyleClass(), " ") + "\">");
                }else {
                    OCSHtml.add("<p>");
                }

                OCSHtml.add(joinStr(elementSpan,""));

                OCSHtml.add("</p>");
                // elementSt is not cleared between containers, so with container one styled [x]
                // and container two styled [y], styleClasses receives x, then x and y.
                styleClasses.addAll(elementSt);
            }
        }

        return joinStr(OCSHtml,"\r\n");
    }

    /**
     * Switches on the lowercased type: text and number become a span holding the value, space
     * becomes a span of &ensp; entities, and image becomes an img. A null or other type gives an
     * empty string. The element's classes are appended to imageStyle for the caller; if null is
     * passed, a local list is used instead.
     */
    private String GetElementHtmlContent(ElementObjsBean elementObjsBean,List<String> imageStyle){
        if(imageStyle == null){
            imageStyle = new ArrayList<>();
        }

        String elementSpan = "";

        if (elementObjsBean == null){
            return "";
        }

        List<String> styleClass = elementObjsBean.getCerStyleClass();

        if (styleClass != null && styleClass.size() > 0) {
            imageStyle.addAll(styleClass);
        }

        String type = "";
        if(elementObjsBean.getType() != null){
            type = elementObjsBean.getType().toLowerCase();
        }

        switch (type){
            case"text":
            case"number":
                if (styleClass != null && styleClass.size() > 0) {
                    elementSpan = "<span class=\"" + joinStr(styleClass, " ") + "\">";

                    if (elementObjsBean.getValue() != null) {
                        elementSpan += elementObjsBean.getValue();
                    }
                    elementSpan += "</span>";
                } else {
                    elementSpan = "<span>";
                    if (elementObjsBean.getValue() != null) {
                        elementSpan += elementObjsBean.getValue();
                    }
                    elementSpan += "</span>";
                }
                break;
            case"space":
                List<String> s = new ArrayList<>();

                // Emits one &ensp; per count: 3 gives "&ensp;&ensp;&ensp;". Zero or a negative
                // count gives an empty span.
                int space = elementObjsBean.getNumber();
                for (int i = 0; i < space; i++) {
                    s.add("&ensp;");
                }
                if (styleClass != null && styleClass.size() > 0) {
                    elementSpan = "<span class =\"" + joinStr(styleClass, " ") + "\">" + joinStr(s,"") + "</span>";
                } else {
                    elementSpan = "<span>" + joinStr(s,"") + "</span>";
                }
                break;
            case"image":
                if (styleClass != null && styleClass.size() > 0) {
                    // String concatenation turns a null src into the text null inside the URL.
                    elementSpan = "<img class=\"" + joinStr(styleClass, " ") + "\" src=\"file://" + workDir + elementObjsBean.getSrc() + "\" />";
                } else {
                    elementSpan = "<img src=\"file://" + workDir + elementObjsBean.getSrc() + "\" />";
                }
                break;
        }
        return elementSpan;
    }

    /**
     * 字符串集合拼接
     * @param list 字符串集合
     * @param split 字符串间隔符
     * @return 拼接后的字符串
     */
    private String joinStr(List<String> list, String split){
        // Appends split after every item, the last one included: [a, b] with "," gives "a,b,", and
        // an empty list gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (String str:list) {
            sb.append(str).append(split);
        }
        return sb.toString();
    }
}
