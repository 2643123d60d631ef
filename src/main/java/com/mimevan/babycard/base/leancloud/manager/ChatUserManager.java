/*
 * Stores chat users as JSON in the preferences and serves them to ChatKit as its profile provider.
 * saveUser writes a user under "chatUser_" plus the chat id. getUser reads it back, so
 * fetchProfiles can answer synchronously from local data. Users never saved still get a profile
 * named by their id.
 */
package com.mimevan.babycard.base.leancloud.manager;

import com.google.gson.Gson;
import com.mimevan.babycard.base.leancloud.entity.ChatUser;
import com.mimevan.babycard.base.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;

/**
 * Keeps the chat users in the preferences and gives ChatKit their names and avatars.
 */
public class ChatUserManager implements LCChatProfileProvider {
    private static final String KEY_PREFIX = "chatUser_";
    private static ChatUserManager instance;

    public static synchronized ChatUserManager getInstance() {
        if (instance == null) {
            instance = new ChatUserManager();
        }
        return instance;
    }

    public void saveUser(ChatUser user) {
        // E.g. a user with id "baby_42" is stored under the key "chatUser_baby_42"; saving again
        // overwrites it.
        PreferenceUtil.saveString(KEY_PREFIX + user.getUserId(), new Gson().toJson(user));
    }

    /** The saved user, or one named by its id when none was saved. */
    public ChatUser getUser(String id) {
        // An absent key gives the empty default, which Gson parses to null, so the fallback below
        // applies.
        ChatUser user = new Gson().fromJson(PreferenceUtil.getString(KEY_PREFIX + id, ""), ChatUser.class);
        // The fallback shows the raw chat id as the name and has no avatar.
        return user == null ? new ChatUser(id, id, null) : user;
    }

    @Override
    public void fetchProfiles(List<String> userIds, LCChatProfilesCallBack callBack) {
        List<LCChatKitUser> users = new ArrayList<LCChatKitUser>();
        for (String id : userIds) {
            ChatUser user = getUser(id);
            users.add(new LCChatKitUser(id, user.getName(), user.getImage()));
        }
        // The answer is complete and local, so done is called at once with a null error, and
        // lookups never fail.
        callBack.done(users, null);
    }
}
