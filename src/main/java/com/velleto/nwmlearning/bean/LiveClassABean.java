/*
 * Holds one page of live-class messages as fastjson maps it: a result code and message, then a
 * page with its last-page flag, total row count and message list. Each message carries its sender,
 * time, text and a list of image or voice attachments. Plain getters and setters let the parser
 * fill every level, and each toString prints its own level and nests into the next. Only the
 * attachment class is Serializable.
 */
package com.velleto.nwmlearning.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 直播课堂消息列表（/mobile/wkLive/findLiveByCoueseId）的返回数据，由 fastjson 解析：
 * {code, message, data:{lastPage, totalRow, list:[{userId, realname, creationTime, contents,
 * liveImg:[{liveId, imgSrc, types, times}]}]}}
 */
public class LiveClassABean {

    private int code;
    private String message;
    /**
     * Null unless the response carries a data object.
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

    public static class DataBean {

        /**
         * The flag as received; false when never set, since boolean fields default to false.
         */
        private boolean lastPage;
        /**
         * Total rows as received; 0 when never set, by the int default.
         */
        private int totalRow;
        /**
         * Messages of this page; null rather than empty when never set.
         */
        private List<ListBean> list;

        public boolean isLastPage() {
            return lastPage;
        }

        public void setLastPage(boolean lastPage) {
            this.lastPage = lastPage;
        }

        public int getTotalRow() {
            return totalRow;
        }

        public void setTotalRow(int totalRow) {
            this.totalRow = totalRow;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            // Includes the whole list, with each item printed through ListBean.toString.
            return "DataBean{lastPage=" + lastPage + ", totalRow=" + totalRow + ", list=" + list + "}";
        }

        /**
         * 一条课堂消息：文字（contents），或图片/语音（liveImg）
         */
        public static class ListBean {

            private int userId;
            private String realname;
            private String creationTime;
            /**
             * Text of the message; nothing in this class stops both text and attachments from
             * being set on one message.
             */
            private String contents;
            /**
             * Attachments of the message; null when never set.
             */
            private List<LiveImgBean> liveImg;

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            public String getCreationTime() {
                return creationTime;
            }

            public void setCreationTime(String creationTime) {
                this.creationTime = creationTime;
            }

            public String getContents() {
                return contents;
            }

            public void setContents(String contents) {
                this.contents = contents;
            }

            public List<LiveImgBean> getLiveImg() {
                return liveImg;
            }

            public void setLiveImg(List<LiveImgBean> liveImg) {
                this.liveImg = liveImg;
            }

            @Override
            public String toString() {
                // Prints the attachment list through LiveImgBean.toString.
                return "ListBean{userId=" + userId + ", realname=" + realname + ", creationTime=" + creationTime
                        + ", contents=" + contents + ", liveImg=" + liveImg + "}";
            }

            /**
             * 图片或语音：types 1 为图片，2 为语音（times 为秒数）
             */
            public static class LiveImgBean implements Serializable {

                private int liveId;
                private String imgSrc;
                /**
                 * Attachment kind (1 for an image, 2 for voice); other values pass through
                 * unchecked, and it is 0 when never set.
                 */
                private int types;
                /**
                 * Voice length in seconds; 0 when never set.
                 */
                private int times;

                public int getLiveId() {
                    return liveId;
                }

                public void setLiveId(int liveId) {
                    this.liveId = liveId;
                }

                public String getImgSrc() {
                    return imgSrc;
                }

                public void setImgSrc(String imgSrc) {
                    this.imgSrc = imgSrc;
                }

                public int getTypes() {
                    return types;
                }

                public void setTypes(int types) {
                    this.types = types;
                }

                public int getTimes() {
                    return times;
                }

                public void setTimes(int times) {
                    this.times = times;
                }

                @Override
                public String toString() {
                    // Prints all four fields of the attachment.
                    return "LiveImgBean{liveId=" + liveId + ", imgSrc=" + imgSrc + ", types=" + types + ", times=" + times + "}";
                }
            }
        }
    }
}
