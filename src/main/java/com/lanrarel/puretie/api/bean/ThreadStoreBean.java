/*
 * Holds one page of bookmarked threads as a list of entries, each giving the thread id, the id of
 * the marked post, the title, the forum name and the reply count, all kept as text and readable
 * only through getters.
 */
package com.lanrarel.puretie.api.bean;

import java.util.List;

/**
 * One page of bookmarked threads.
 */
public class ThreadStoreBean extends BaseBean {

    private List<StoreThreadBean> store_thread;

    public List<StoreThreadBean> getStore_thread() {
        return store_thread;
    }

    public static class StoreThreadBean {
        private String thread_id;
        private String mark_pid;
        private String title;
        private String forum_name;
        private String reply_num;

        public String getThread_id() {
            return thread_id;
        }

        public String getMark_pid() {
            return mark_pid;
        }

        public String getTitle() {
            return title;
        }

        public String getForum_name() {
            return forum_name;
        }

        public String getReply_num() {
            return reply_num;
        }
    }
}
