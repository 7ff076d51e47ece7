/*
 * Holds the unread reply and mention counts as ints under message. A count absent from the answer
 * reads 0, the same as none unread.
 */
package com.lanrarel.puretie.api.bean;

/**
 * Unread message counts.
 */
public class NotificationBean extends BaseBean {

    private MessageBean message;

    public MessageBean getMessage() {
        return message;
    }

    public static class MessageBean {
        private int replyme;
        private int atme;

        public int getReplyme() {
            return replyme;
        }

        public int getAtme() {
            return atme;
        }
    }
}
