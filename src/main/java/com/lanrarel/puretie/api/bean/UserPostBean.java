/*
 * Holds one page of a user's posts as a list of entries, each giving the thread id, title, text,
 * forum name and reply count as strings, with getters only and no setters.
 */
package com.lanrarel.puretie.api.bean;

import java.util.List;

/**
 * One page of a user's posts.
 */
public class UserPostBean extends BaseBean {

    private List<PostListBean> post_list;

    public List<PostListBean> getPost_list() {
        return post_list;
    }

    public static class PostListBean {
        private String thread_id;
        private String title;
        private String content;
        private String forum_name;
        private String reply_num;

        public String getThread_id() {
            return thread_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getForum_name() {
            return forum_name;
        }

        public String getReply_num() {
            return reply_num;
        }
    }
}
