/*
 * Maps one page of a floor's replies. page carries current_page and total_page as strings, forum
 * and thread give the ids, post is the floor's own post with its author and content, and
 * subpost_list holds the replies. Content items of the floor and of its replies share one shape,
 * with ContentBeanX adding voice_md5 to PostBean.ContentBean. Only text, page and originPostView
 * have setters; every other field keeps what the answer held.
 */
package com.lanrarel.puretie.api.bean;

import java.util.List;

/**
 * One page of a floor's replies, with the floor's own post.
 */
public class SubPostBean extends BaseBean {

    private PageBean page;
    private ForumBean forum;
    private ThreadBean thread;
    private PostBean post;
    private List<SubpostListBean> subpost_list;

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public ForumBean getForum() {
        return forum;
    }

    public ThreadBean getThread() {
        return thread;
    }

    public PostBean getPost() {
        return post;
    }

    public List<SubpostListBean> getSubpost_list() {
        return subpost_list;
    }

    /**
     * Both values are Strings here, unlike the int counters in MessageListBean's PageBean, so they
     * must be parsed before any arithmetic.
     */
    public static class PageBean {
        private String current_page;
        private String total_page;

        public String getCurrent_page() {
            return current_page;
        }

        public String getTotal_page() {
            return total_page;
        }
    }

    public static class ForumBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class ThreadBean {
        /**
         * pids is kept as one String; this bean does not split it.
         */
        private String pids;

        public String getPids() {
            return pids;
        }
    }

    public static class PostBean {
        private String floor;
        private AuthorBean author;
        private List<ContentBean> content;

        public String getFloor() {
            return floor;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public static class AuthorBean {
            private String portrait;
            private String name;
            private String name_show;
            private String level_id;

            public String getPortrait() {
                return portrait;
            }

            public String getName() {
                return name;
            }

            public String getName_show() {
                return name_show;
            }

            public String getLevel_id() {
                return level_id;
            }
        }

        /**
         * ThreadContentBean reuses this through SubpostListBean.ContentBeanX, so a field added
         * here also appears in that answer's reply content.
         */
        public static class ContentBean {
            private String type;
            private String text;
            private String link;
            private String c;
            private String uid;

            public String getType() {
                return type;
            }

            public String getText() {
                return text;
            }

            /**
             * The one setter on a content item, letting the text be replaced after parsing.
             */
            public void setText(String text) {
                this.text = text;
            }

            public String getLink() {
                return link;
            }

            public String getC() {
                return c;
            }

            public String getUid() {
                return uid;
            }
        }
    }

    public static class SubpostListBean {
        /**
         * Not in the answer: "1" marks the entry that draws the floor's own post.
         */
        private String originPostView;
        /**
         * A long, so it reads 0 when the answer has no time.
         */
        private long time;
        private AuthorBeanXX author;
        private List<ContentBeanX> content;

        public String getOriginPostView() {
            return originPostView;
        }

        public void setOriginPostView(String originPostView) {
            this.originPostView = originPostView;
        }

        public long getTime() {
            return time;
        }

        public AuthorBeanXX getAuthor() {
            return author;
        }

        public List<ContentBeanX> getContent() {
            return content;
        }

        /**
         * Carries id, while PostBean.AuthorBean has portrait and level_id instead.
         */
        public static class AuthorBeanXX {
            private String id;
            private String name;
            private String name_show;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getName_show() {
                return name_show;
            }
        }

        /**
         * A reply's content item: the post's fields and a voice.
         */
        public static class ContentBeanX extends PostBean.ContentBean {
            /**
             * The only field a reply's content item adds to the floor's own content item.
             */
            private String voice_md5;

            public String getVoice_md5() {
                return voice_md5;
            }
        }
    }
}
