/*
 * Holds an action name and a nested ParamDTO with pay request values: app, partner and prepay IDs,
 * package, nonce, timestamp, and sign info and result strings. Every value is a string kept
 * exactly as set, with no validation.
 */
package com.calnolia.base.bean;

public class WxParam {

    private String action;
    private ParamDTO param;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ParamDTO getParam() {
        return param;
    }

    public void setParam(ParamDTO param) {
        this.param = param;
    }

    /**
     * Static nested class, so a ParamDTO can be built without a WxParam and attached later through
     * setParam.
     */
    public static class ParamDTO {

        private String AppID;
        private String Nonce;
        private String PartnerID;
        private String Package;
        private String PrePayID;
        /**
         * TimeStamp is a string, so no numeric range or unit is enforced here.
         */
        private String TimeStamp;

        /**
         * These setters take lowercase parameters and assign the capitalised fields directly,
         * while the other setters use this. because their parameter names match the fields.
         */
        private String SignInfo;
        private String SignResult;

        public String getSignInfo() {
            return SignInfo;
        }

        public void setSignInfo(String signInfo) {
            SignInfo = signInfo;
        }

        public String getSignResult() {
            return SignResult;
        }

        public void setSignResult(String signResult) {
            SignResult = signResult;
        }

        public String getAppID() {
            return AppID;
        }

        public void setAppID(String AppID) {
            this.AppID = AppID;
        }

        public String getPartnerID() {
            return PartnerID;
        }

        public void setPartnerID(String PartnerID) {
            this.PartnerID = PartnerID;
        }

        public String getPrePayID() {
            return PrePayID;
        }

        public void setPrePayID(String PrePayID) {
            this.PrePayID = PrePayID;
        }

        public String getPackage() {
            return Package;
        }

        public void setPackage(String Package) {
            this.Package = Package;
        }

        public String getNonce() {
            return Nonce;
        }

        public void setNonce(String Nonce) {
            this.Nonce = Nonce;
        }

        public String getTimeStamp() {
            return TimeStamp;
        }

        public void setTimeStamp(String TimeStamp) {
            this.TimeStamp = TimeStamp;
        }
    }
}
