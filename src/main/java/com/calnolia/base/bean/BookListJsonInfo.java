/*
 * A plain holder for one book entry of a book list reply. It has seventeen single-letter fields,
 * plus four fields with full names for an attachment type and three flags. Every accessor reads or
 * writes a field directly, with no conversion or checks, so an unset int reads 0 and an unset
 * string reads null.
 */
package com.calnolia.base.bean;

/**
 * One book of a book list reply; the short keys a to q hold, in order, the BookInfo fields sid, text,
 * catalogsid, catalogname, versionname, createdate, updatetime, areatype, areasid, type, altertype,
 * alterver, attributever, downenable, size, imgid and groupid.
 */
public class BookListJsonInfo {

    /**
     * Of the lettered fields, a, h, i, j, k, n, p and q are ints and all the others are strings.
     */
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
     * Stored as an int, so an entry that never sets it reads 0 rather than null.
     */
    private int attachtype;
    /**
     * The three flags are kept as strings, not booleans; any comparison against a flag value is
     * left to the caller.
     */
    private String is_new_format;
    private String can_export;
    private String is_charge;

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

    public String getIs_new_format() {
        return is_new_format;
    }

    public void setIs_new_format(String is_new_format) {
        this.is_new_format = is_new_format;
    }

    public String getCan_export() {
        return can_export;
    }

    public void setCan_export(String can_export) {
        this.can_export = can_export;
    }

    public String getIs_charge() {
        return is_charge;
    }

    public void setIs_charge(String is_charge) {
        this.is_charge = is_charge;
    }
}
