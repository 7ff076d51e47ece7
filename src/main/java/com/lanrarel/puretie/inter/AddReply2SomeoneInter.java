/*
 * Callback that starts a reply to the user on a given floor.
 */
package com.lanrarel.puretie.inter;

public interface AddReply2SomeoneInter {

    /**
     * 回复指定楼层用户
     * @param floor 要回复的楼层
     * @param info 要回复的用户信息
     * */
    void addReply2Someone(String floor,String info);
}
