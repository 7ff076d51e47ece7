/*
 * Maps one page of messages. page holds the paging counters, and reply_list or at_list holds the
 * entries, each with its writer as a replyer. The two entry types share most fields. Only
 * ReplyListBean has quote_pid, and AtListBean's ReplyerBean adds nothing, so both kinds of entry
 * carry the same four writer fields.
 */
package com.lanrarel.puretie.api.bean;

import java.util.List;

/**
 * One page of replies to the account (reply_list) or of mentions of it (at_list).
 */
public class MessageListBean extends BaseBean {

    private PageBean page;
    private List<ReplyListBean> reply_list;
    private List<AtListBean> at_list;

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public List<ReplyListBean> getReply_list() {
        return reply_list;
    }

    public List<AtListBean> getAt_list() {
        return at_list;
    }

    /**
     * current_page and has_more are ints here, so each reads 0 when the answer leaves it out.
     */
    public static class PageBean {
        private int current_page;
        private int has_more;

        public int getCurrent_page() {
            return current_page;
        }

        public int getHas_more() {
            return has_more;
        }
    }

    /**
     * is_floor stays a String. time is a long and reads 0 when missing.
     */
    public static class ReplyListBean {
        private ReplyerBean replyer;
        private String is_floor;
        private String quote_content;
        private String title;
        private long time;
        private String content;
        private String thread_id;
        /**
         * Only replies have this field; AtListBean has no quote_pid.
         */
        private String quote_pid;
        private String post_id;

        public ReplyerBean getReplyer() {
            return replyer;
        }

        public String getIs_floor() {
            return is_floor;
        }

        public String getQuote_content() {
            return quote_content;
        }

        public String getTitle() {
            return title;
        }

        public long getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public String getThread_id() {
            return thread_id;
        }

        public String getQuote_pid() {
            return quote_pid;
        }

        public String getPost_id() {
            return post_id;
        }

        /**
         * An entry's writer: id, name, name_show and portrait, all Strings.
         */
        public static class ReplyerBean {
            private String id;
            private String name;
            private String name_show;
            private String portrait;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getName_show() {
                return name_show;
            }

            public String getPortrait() {
                return portrait;
            }
        }
    }

    /**
     * Same fields as ReplyListBean minus quote_pid, declared in another order; field order has no
     * effect on how the answer maps.
     */
    public static class AtListBean {
        private ReplyerBean replyer;
        private String is_floor;
        private String content;
        private String quote_content;
        private String title;
        private long time;
        private String thread_id;
        private String post_id;

        public ReplyerBean getReplyer() {
            return replyer;
        }

        public String getIs_floor() {
            return is_floor;
        }

        public String getContent() {
            return content;
        }

        public String getQuote_content() {
            return quote_content;
        }

        public String getTitle() {
            return title;
        }

        public long getTime() {
            return time;
        }

        public String getThread_id() {
            return thread_id;
        }

        public String getPost_id() {
            return post_id;
        }

        /**
         * The same fields as a reply's replyer; the adapter names each list's own type.
         */
        public static class ReplyerBean extends ReplyListBean.ReplyerBean {
        }
    }
}
