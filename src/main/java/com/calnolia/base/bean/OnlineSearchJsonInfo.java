/*
 * Holds one search reply: a status string, the two counts and the list of DataBean rows. The
 * @SerializedName import shows that Gson binds it. Unannotated fields are bound by their exact
 * Java names, so a JSON key must match the field name. Keys missing from the reply leave int
 * fields at 0 and objects at null.
 */
package com.calnolia.base.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of crierionquery: one page of found books, in the short-key form of BookListJsonInfo (a to q), with the page count and
 * the total.
 */
public class OnlineSearchJsonInfo {

    private String status;
    /**
     * pagecount and totalcount are primitive ints, so a reply without them reads as 0 and is not
     * marked absent.
     */
    private int pagecount;
    private int totalcount;
    /**
     * Null when the reply has no data key. Callers must check for null before they iterate.
     */
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int a;
        private String b;
        private String c;
        private String d;
        private String e;
        private String f;
        private String g;
        private int h;
        private int i;
        private int j;
        private int k;
        private String l;
        private String m;
        private int n;
        private String o;
        private int p;
        private int q;
        /**
         * Has no annotation, so the JSON key must be exactly "attachtype".
         */
        private int attachtype;
        /**
         * Maps the snake_case key "is_new_format" onto the camelCase field. Renaming the field is
         * safe as long as the annotation keeps the key.
         */
        @SerializedName("is_new_format")
        private String isNewFormat;
        /**
         * Like the field above, this is a String rather than a boolean, so the text of the key is
         * kept as is. Testing it means comparing strings.
         */
        @SerializedName("can_export")
        private String canExport;
        /**
         * Bound to the key "is_charge". It stays null when that key is missing.
         */
        @SerializedName("is_charge")
        private String isCharge;

        public int getA() {
            return a;
        }

        public void setA(int a) {
            this.a = a;
        }

        public String getB() {
            return b;
        }

        public void setB(String b) {
            this.b = b;
        }

        public String getC() {
            return c;
        }

        public void setC(String c) {
            this.c = c;
        }

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getE() {
            return e;
        }

        public void setE(String e) {
            this.e = e;
        }

        public String getF() {
            return f;
        }

        public void setF(String f) {
            this.f = f;
        }

        public String getG() {
            return g;
        }

        public void setG(String g) {
            this.g = g;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }

        public int getI() {
            return i;
        }

        public void setI(int i) {
            this.i = i;
        }

        public int getJ() {
            return j;
        }

        public void setJ(int j) {
            this.j = j;
        }

        public int getK() {
            return k;
        }

        public void setK(int k) {
            this.k = k;
        }

        public String getL() {
            return l;
        }

        public void setL(String l) {
            this.l = l;
        }

        public String getM() {
            return m;
        }

        public void setM(String m) {
            this.m = m;
        }

        public int getN() {
            return n;
        }

        public void setN(int n) {
            this.n = n;
        }

        public String getO() {
            return o;
        }

        public void setO(String o) {
            this.o = o;
        }

        public int getP() {
            return p;
        }

        public void setP(int p) {
            this.p = p;
        }

        public int getQ() {
            return q;
        }

        public void setQ(int q) {
            this.q = q;
        }

        public int getAttachtype() {
            return attachtype;
        }

        public void setAttachtype(int attachtype) {
            this.attachtype = attachtype;
        }

        public String getIsNewFormat() {
            return isNewFormat;
        }

        public void setIsNewFormat(String isNewFormat) {
            this.isNewFormat = isNewFormat;
        }

        public String getCanExport() {
            return canExport;
        }

        public void setCanExport(String canExport) {
            this.canExport = canExport;
        }

        public String getIsCharge() {
            return isCharge;
        }

        public void setIsCharge(String isCharge) {
            this.isCharge = isCharge;
        }
    }
}
