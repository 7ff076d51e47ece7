/*
 * Holds the followed forums in like_forum. Every field of each LikeForumBean is a String, level_id
 * and is_sign included, so callers compare text rather than numbers. A missing list leaves
 * getLike_forum null rather than empty.
 */
package com.lanrarel.puretie.api.bean;

import java.util.List;

/**
 * The forums the account follows.
 */
public class LikeTiebaListBean extends BaseBean {

    private List<LikeForumBean> like_forum;

    public List<LikeForumBean> getLike_forum() {
        return like_forum;
    }

    public static class LikeForumBean {
        private String forum_name;
        private String forum_id;
        private String level_id;
        private String is_sign;
        private String avatar;

        public String getForum_name() {
            return forum_name;
        }

        public String getForum_id() {
            return forum_id;
        }

        public String getLevel_id() {
            return level_id;
        }

        public String getIs_sign() {
            return is_sign;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
