/*
 * Holds a leave request as fastjson maps it from a response: a result code, a message and the bill
 * itself under data. Each field has a plain getter and setter pair for the parser to use. Only the
 * nested DataBean is Serializable, so it can be passed as a Serializable extra while the outer
 * wrapper cannot.
 */
package com.velleto.nwmlearning.bean;

import java.io.Serializable;

/**
 * 请假单详情（/mobile/findLeaveBillById）的返回数据，由 fastjson 解析；
 * DataBean 也用于新建请假单，在界面之间传递。
 */
public class LeaveBean {

    /**
     * Result code of the response; this class attaches no meaning to its values.
     */
    private int code;
    private String message;
    /**
     * Stays null unless the parsed response carries a data object.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints all three fields, with data expanded through DataBean.toString.
        return "LeaveBean{code=" + code + ", message=" + message + ", data=" + data + "}";
    }

    /**
     * Its fields are only Strings, ints and a boolean, so the whole bill serializes along with it.
     */
    public static class DataBean implements Serializable {

        /**
         * 是否已提交到服务器。从服务器取得的请假单为true；新建的请假单由界面设为false，提交成功后再设为true
         */
        private boolean isFromService = true;
        private int trainId;
        private String className;
        /**
         * 请假类型：1 因公，2 因私
         */
        private int types;
        private String realname;
        private String title;
        private String leaveCause;
        private String leaveExplain;
        /**
         * Start, end and creation times are kept as plain strings; this class neither parses nor
         * checks them.
         */
        private String starTime;
        private String endTime;
        private String creationTime;

        /**
         * An object made by the no-arg constructor reads true here, so a bill created on screen
         * must be set to false explicitly.
         */
        public boolean getIsFromService() {
            return isFromService;
        }

        public void setIsFromService(boolean isFromService) {
            this.isFromService = isFromService;
        }

        public int getTrainId() {
            return trainId;
        }

        public void setTrainId(int trainId) {
            this.trainId = trainId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public int getTypes() {
            return types;
        }

        /**
         * Stored as given; values other than 1 and 2 pass through unchecked, and the field is 0
         * when never set.
         */
        public void setTypes(int types) {
            this.types = types;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLeaveCause() {
            return leaveCause;
        }

        public void setLeaveCause(String leaveCause) {
            this.leaveCause = leaveCause;
        }

        public String getLeaveExplain() {
            return leaveExplain;
        }

        public void setLeaveExplain(String leaveExplain) {
            this.leaveExplain = leaveExplain;
        }

        public String getStarTime() {
            return starTime;
        }

        public void setStarTime(String starTime) {
            this.starTime = starTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(String creationTime) {
            this.creationTime = creationTime;
        }

        @Override
        public String toString() {
            // Lists every field, isFromService included, so a printout shows the whole bill.
            return "DataBean{isFromService=" + isFromService + ", trainId=" + trainId + ", className=" + className
                    + ", types=" + types + ", realname=" + realname + ", title=" + title
                    + ", leaveCause=" + leaveCause + ", leaveExplain=" + leaveExplain
                    + ", starTime=" + starTime + ", endTime=" + endTime + ", creationTime=" + creationTime + "}";
        }
    }
}
