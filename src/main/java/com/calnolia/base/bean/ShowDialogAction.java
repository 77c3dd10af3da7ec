package com.calnolia.base.bean;

import java.util.List;

/**
 * A dialog a web page asks for: its text, its buttons (label and the script function each calls) and the data handed to that function.
 */
public class ShowDialogAction {

    private String content;
    private String data;
    private List<BtnBean> btn;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<BtnBean> getBtn() {
        return btn;
    }

    public void setBtn(List<BtnBean> btn) {
        this.btn = btn;
    }

    public static class BtnBean {

        private String btn;
        private String callback;

        public String getBtn() {
            return btn;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public String getCallback() {
            return callback;
        }

        public void setCallback(String callback) {
            this.callback = callback;
        }
    }
}
