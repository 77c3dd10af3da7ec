/*
 * Holds the payment screen data in three parts: a list of PackagesBean, a list of CouponsBean and
 * a notes string. A coupon is linked to a package only by number, because package_id matches some
 * PackagesBean id. This class does no matching, so callers pair them by comparing those ints. The
 * two money fields have different types: a package price is text, while a coupon amount is a
 * double.
 */
package com.calnolia.base.bean;

import java.util.List;

/**
 * The VIP packages on sale, the user's coupons (each for one package) and the purchase notes.
 */
public class PayParamBean {

    /**
     * Null until set, and no order of the packages is enforced here.
     */
    private List<PackagesBean> packages;
    private List<CouponsBean> coupons;
    private String purchase_notes;

    public List<PackagesBean> getPackages() {
        return packages;
    }

    public void setPackages(List<PackagesBean> packages) {
        this.packages = packages;
    }

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponsBean> coupons) {
        this.coupons = coupons;
    }

    public String getPurchase_notes() {
        return purchase_notes;
    }

    public void setPurchase_notes(String purchase_notes) {
        this.purchase_notes = purchase_notes;
    }

    /**
     * Static nested class for one package. money is a String, so it must be parsed before it is
     * used in arithmetic with a coupon amount.
     */
    public static class PackagesBean {

        private int id;
        private String name;
        private String money;
        private String service;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }
    }

    /**
     * Static nested class for one coupon, tied to a package through package_id.
     */
    public static class CouponsBean {

        private int coupon_id;
        private int package_id;
        /**
         * A binary double, so exact sums can drift: 0.1 + 0.2 gives 0.30000000000000004, not 0.3.
         * Amounts shown or compared need rounding.
         */
        private double money;

        public int getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(int coupon_id) {
            this.coupon_id = coupon_id;
        }

        public int getPackage_id() {
            return package_id;
        }

        public void setPackage_id(int package_id) {
            this.package_id = package_id;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }
    }
}
