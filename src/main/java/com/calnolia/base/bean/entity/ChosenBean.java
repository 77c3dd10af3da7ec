/*
 * Mutable record of a named group that carries int codes such as cid, show_mode and DBType and a
 * list of DataBean books. Each DataBean reuses the fields and setters of BookListJsonInfo. The
 * list is not set by the constructor, so it is null until setBooks is called.
 */
package com.calnolia.base.bean.entity;

import com.calnolia.base.bean.BookListJsonInfo;

import java.util.List;

public class ChosenBean {
    private Long id;
    private int sid;
    private String name;
    private int cid;
    private int show_mode;
    private int DBType;
    private List<DataBean> books;

    public ChosenBean() {
    }

    /**
     * Sets the six scalar fields only; books is left null.
     */
    public ChosenBean(Long id, int sid, String name, int cid, int show_mode, int DBType) {
        this.id = id;
        this.sid = sid;
        this.name = name;
        this.cid = cid;
        this.show_mode = show_mode;
        this.DBType = DBType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getShow_mode() {
        return show_mode;
    }

    public void setShow_mode(int show_mode) {
        this.show_mode = show_mode;
    }

    public int getDBType() {
        return DBType;
    }

    public void setDBType(int DBType) {
        this.DBType = DBType;
    }

    public List<DataBean> getBooks() {
        return books;
    }

    public void setBooks(List<DataBean> books) {
        this.books = books;
    }

    /** One book of a chosen group, in the same short-key form as a book list reply. */
    public static class DataBean extends BookListJsonInfo {

        /**
         * Leaves every inherited field as BookListJsonInfo initializes it.
         */
        public DataBean() {
        }

        /**
         * Forwards each argument to the inherited setter of the same letter, ending with
         * setAttachtype. Many neighbouring parameters share a type, so swapping two arguments
         * still compiles and stores values under the wrong keys.
         */
        public DataBean(int a, String b, String c, String d, String e, String f, String g, int h, int i, int j, int k,
                        String l, String m, int n, String o, int p, int q, int attachtype) {
            setA(a);
            setB(b);
            setC(c);
            setD(d);
            setE(e);
            setF(f);
            setG(g);
            setH(h);
            setI(i);
            setJ(j);
            setK(k);
            setL(l);
            setM(m);
            setN(n);
            setO(o);
            setP(p);
            setQ(q);
            setAttachtype(attachtype);
        }
    }

}
