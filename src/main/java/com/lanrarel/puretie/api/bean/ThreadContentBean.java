/*
 * Maps one page of a thread. thread and forum describe the thread, post_list holds the floors and
 * user_list their writers. Floors and their nested replies carry only an author_id, not the
 * writer's name or portrait; those are in user_list, and users gives them by id. noMoreView and
 * users are never set by the answer itself.
 */
package com.lanrarel.puretie.api.bean;

import java.util.List;
import java.util.Map;

/**
 * One page of a thread's floors with the users who wrote them.
 */
public class ThreadContentBean extends BaseBean {

    private PageBean page;
    private ThreadBean thread;
    private ForumBean forum;
    private List<PostListBean> post_list;
    private List<UserListBean> user_list;
    /**
     * Not in the answer: user_list by user id, built by the callback.
     */
    private transient Map<String, UserListBean> users;

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public ThreadBean getThread() {
        return thread;
    }

    public void setThread(ThreadBean thread) {
        this.thread = thread;
    }

    public ForumBean getForum() {
        return forum;
    }

    public List<PostListBean> getPost_list() {
        return post_list;
    }

    public List<UserListBean> getUser_list() {
        return user_list;
    }

    public Map<String, UserListBean> getUsers() {
        return users;
    }

    public void setUsers(Map<String, UserListBean> users) {
        this.users = users;
    }

    /**
     * Only has_more is mapped. As an int it reads 0 when the key is missing.
     */
    public static class PageBean {
        private int has_more;

        public int getHas_more() {
            return has_more;
        }
    }

    public static class ThreadBean {
        private String id;
        private String title;
        private String pids;
        /**
         * collect_status and pids are kept as the Strings the answer gives.
         */
        private String collect_status;
        private AuthorBean author;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPids() {
            return pids;
        }

        public String getCollect_status() {
            return collect_status;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        /**
         * Only the thread author's id is mapped. The author's name has to be found in user_list.
         */
        public static class AuthorBean {
            private String id;

            public String getId() {
                return id;
            }
        }
    }

    /**
     * The same fields as the floor's replies answer's forum.
     */
    public static class ForumBean extends SubPostBean.ForumBean {
    }

    /**
     * Identifies the writer only by author_id. sub_post_number is a String here, so it must be
     * parsed before being compared as a number.
     */
    public static class PostListBean {
        private String id;
        private String floor;
        private String title;
        private String author_id;
        private long time;
        private String sub_post_number;
        private List<ContentBeanX> content;
        /**
         * An object wrapping the list, which matches an answer shaped as
         * {"sub_post_list":{"sub_post_list":[...]}}.
         */
        private SubPostListBeanX sub_post_list;
        /**
         * Not in the answer: "1" marks the "no more floors" entry at the end of the list.
         */
        private String noMoreView;

        public String getId() {
            return id;
        }

        public String getFloor() {
            return floor;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor_id() {
            return author_id;
        }

        public long getTime() {
            return time;
        }

        public String getSub_post_number() {
            return sub_post_number;
        }

        public List<ContentBeanX> getContent() {
            return content;
        }

        public SubPostListBeanX getSub_post_list() {
            return sub_post_list;
        }

        public String getNoMoreView() {
            return noMoreView;
        }

        public void setNoMoreView(String noMoreView) {
            this.noMoreView = noMoreView;
        }

        /**
         * A floor's own content item, separate from SubPostBean's. It adds bsize, cdn_src_active,
         * cdn_src and origin_src, and it has no c field.
         */
        public static class ContentBeanX {
            private String type;
            private String text;
            private String link;
            private String bsize;
            private String cdn_src_active;
            private String cdn_src;
            private String origin_src;
            private String uid;
            private String voice_md5;

            public String getType() {
                return type;
            }

            public String getText() {
                return text;
            }

            /**
             * text is the only settable field, so it can be rewritten after parsing.
             */
            public void setText(String text) {
                this.text = text;
            }

            public String getLink() {
                return link;
            }

            public String getBsize() {
                return bsize;
            }

            public String getCdn_src_active() {
                return cdn_src_active;
            }

            public String getCdn_src() {
                return cdn_src;
            }

            public String getOrigin_src() {
                return origin_src;
            }

            public String getUid() {
                return uid;
            }

            public String getVoice_md5() {
                return voice_md5;
            }
        }

        public static class SubPostListBeanX {
            private List<SubPostListBean> sub_post_list;

            public List<SubPostListBean> getSub_post_list() {
                return sub_post_list;
            }

            /**
             * A reply shown under a floor. Only its author_id and its content items are mapped.
             */
            public static class SubPostListBean {
                private String author_id;
                private List<ContentBean> content;

                public String getAuthor_id() {
                    return author_id;
                }

                public List<ContentBean> getContent() {
                    return content;
                }

                /**
                 * The same fields as a content item of the floor's replies answer; the adapter
                 * names this answer's own type.
                 */
                public static class ContentBean extends SubPostBean.SubpostListBean.ContentBeanX {
                }
            }
        }
    }

    /**
     * Every field is a String, gender and level_id included. is_bawu and bawu_type are kept as the
     * answer gives them.
     */
    public static class UserListBean {
        private String id;
        private String name;
        private String name_show;
        private String portrait;
        private String level_id;
        private String is_bawu;
        private String bawu_type;
        private String gender;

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

        public String getLevel_id() {
            return level_id;
        }

        public String getIs_bawu() {
            return is_bawu;
        }

        public String getBawu_type() {
            return bawu_type;
        }

        public String getGender() {
            return gender;
        }
    }
}
