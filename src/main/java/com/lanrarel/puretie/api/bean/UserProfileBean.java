/*
 * Holds a user's profile as one nested user entry: background picture, portraith, shown name, sex,
 * account age and the counts of liked forums, posts, friends and fans, all kept as strings and
 * exposed only through getters.
 */
package com.lanrarel.puretie.api.bean;

/**
 * A user's profile.
 */
public class UserProfileBean extends BaseBean {

    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    /**
     * The fields sit inside this nested entry rather than at the answer's top level, so every read
     * goes through getUser first.
     */
    public static class UserBean {
        private String bg_pic;
        private String portraith;
        private String name_show;
        private String sex;
        private String tb_age;
        /**
         * Counts arrive as text, so showing them needs no conversion but comparing or adding them
         * needs parsing.
         */
        private String like_forum_num;
        private String post_num;
        private String friend_num;
        private String fans_num;

        public String getBg_pic() {
            return bg_pic;
        }

        public String getPortraith() {
            return portraith;
        }

        public String getName_show() {
            return name_show;
        }

        public String getSex() {
            return sex;
        }

        public String getTb_age() {
            return tb_age;
        }

        public String getLike_forum_num() {
            return like_forum_num;
        }

        public String getPost_num() {
            return post_num;
        }

        public String getFriend_num() {
            return friend_num;
        }

        public String getFans_num() {
            return fans_num;
        }
    }
}
