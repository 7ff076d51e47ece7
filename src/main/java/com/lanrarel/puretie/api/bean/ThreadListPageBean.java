/*
 * Maps one page of a forum's thread list. page holds the counters, forum holds the header data
 * with its good classes and sign-in info, and thread_list holds the threads. Only ThreadListBean
 * and the types nested in it are Serializable; the page and forum types are not. Setters exist for
 * page, forum, is_like, the level fields, the sign-in fields, media type and tiebaInfoView, so
 * these can be changed after parsing.
 */
package com.lanrarel.puretie.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a forum's thread list with the forum's header data.
 */
public class ThreadListPageBean extends BaseBean {

    private PageBean page;
    private ForumBean forum;
    private List<ThreadListBean> thread_list;

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public ForumBean getForum() {
        return forum;
    }

    public void setForum(ForumBean forum) {
        this.forum = forum;
    }

    public List<ThreadListBean> getThread_list() {
        return thread_list;
    }

    /**
     * Both counters are ints and read 0 when absent.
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

    public static class ForumBean {
        private String id;
        private String name;
        private String slogan;
        private String avatar;
        private String is_like;
        private String level_id;
        private String level_name;
        /**
         * member_num and post_num are ints, unlike the String ids, and read 0 when absent.
         */
        private int member_num;
        private int post_num;
        /**
         * Each entry pairs a class_id with a class_name, both Strings.
         */
        private List<GoodClassifyBean> good_classify;
        /**
         * Wraps user_info, so the sign state is reached as
         * getSign_in_info().getUser_info().getIs_sign_in(). Either level may be null when the
         * answer omits it.
         */
        private SignInInfoBean sign_in_info;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSlogan() {
            return slogan;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getIs_like() {
            return is_like;
        }

        public void setIs_like(String is_like) {
            this.is_like = is_like;
        }

        public String getLevel_id() {
            return level_id;
        }

        public void setLevel_id(String level_id) {
            this.level_id = level_id;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public int getMember_num() {
            return member_num;
        }

        public int getPost_num() {
            return post_num;
        }

        public List<GoodClassifyBean> getGood_classify() {
            return good_classify;
        }

        public SignInInfoBean getSign_in_info() {
            return sign_in_info;
        }

        public static class GoodClassifyBean {
            private String class_id;
            private String class_name;

            public String getClass_id() {
                return class_id;
            }

            public String getClass_name() {
                return class_name;
            }
        }

        public static class SignInInfoBean {
            private UserInfoBean user_info;

            public UserInfoBean getUser_info() {
                return user_info;
            }

            /**
             * is_sign_in and cont_sign_num are Strings with setters, so both can be updated in
             * place.
             */
            public static class UserInfoBean {
                private String is_sign_in;
                private String cont_sign_num;

                public String getIs_sign_in() {
                    return is_sign_in;
                }

                public void setIs_sign_in(String is_sign_in) {
                    this.is_sign_in = is_sign_in;
                }

                public String getCont_sign_num() {
                    return cont_sign_num;
                }

                public void setCont_sign_num(String cont_sign_num) {
                    this.cont_sign_num = cont_sign_num;
                }
            }
        }
    }

    /**
     * Goes through an Intent (a new thread handed back to the list), so it and all it holds are
     * Serializable.
     */
    public static class ThreadListBean implements Serializable {
        private String id;
        private String tid;
        private String title;
        private String is_top;
        private String is_good;
        private String reply_num;
        /**
         * A long, reading 0 when absent.
         */
        private long last_time_int;
        private AuthorBean author;
        /**
         * abstract is a Java keyword, so the field is named abstractX and this annotation maps the
         * answer's abstract key onto it.
         */
        @SerializedName("abstract")
        private List<AbstractBean> abstractX;
        /**
         * Every type held here must stay Serializable, or writing the bean into an Intent throws
         * NotSerializableException.
         */
        private List<MediaBean> media;
        /**
         * Not in the answer: "1" marks the list entry that draws the forum header.
         */
        private String tiebaInfoView;

        public String getId() {
            return id;
        }

        public String getTid() {
            return tid;
        }

        public String getTitle() {
            return title;
        }

        public String getIs_top() {
            return is_top;
        }

        public String getIs_good() {
            return is_good;
        }

        public String getReply_num() {
            return reply_num;
        }

        public long getLast_time_int() {
            return last_time_int;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        public List<AbstractBean> getAbstractX() {
            return abstractX;
        }

        public List<MediaBean> getMedia() {
            return media;
        }

        public String getTiebaInfoView() {
            return tiebaInfoView;
        }

        /**
         * Only entries the app builds itself set this; every parsed entry leaves it null.
         */
        public void setTiebaInfoView(String tiebaInfoView) {
            this.tiebaInfoView = tiebaInfoView;
        }

        public static class AuthorBean implements Serializable {
            private String portrait;
            private String name;
            private String name_show;

            public String getPortrait() {
                return portrait;
            }

            public String getName() {
                return name;
            }

            public String getName_show() {
                return name_show;
            }
        }

        public static class AbstractBean implements Serializable {
            private String text;

            public String getText() {
                return text;
            }
        }

        public static class MediaBean implements Serializable {
            private String type;
            private String src_pic;

            public String getType() {
                return type;
            }

            /**
             * type is the only media field with a setter.
             */
            public void setType(String type) {
                this.type = type;
            }

            public String getSrc_pic() {
                return src_pic;
            }
        }
    }
}
