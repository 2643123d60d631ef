// Stand-in for LeanCloud ChatKit's LCIMProfileCache: users' profiles in memory, fetched through the profile provider.
package cn.leancloud.chatkit.cache;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;

import com.avos.avoscloud.AVCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LCIMProfileCache {
    private static final LCIMProfileCache instance = new LCIMProfileCache();
    /**
     * Profiles stay only in memory here, while ChatKit's cache also saves them to local storage.
     */
    private final Map<String, LCChatKitUser> users = new HashMap<>();

    public static LCIMProfileCache getInstance() {
        return instance;
    }

    public void cacheUser(LCChatKitUser user) {
        users.put(user.getUserId(), user);
    }

    /** The user's name: cached, else from the profile provider; the id itself when no profile is known. */
    public void getUserName(final String userId, final AVCallback<String> callback) {
        LCChatKitUser user = users.get(userId);
        LCChatProfileProvider provider = LCChatKit.getInstance().getProfileProvider();
        if (user != null || provider == null) {
            callback.internalDone(user == null ? userId : user.getUserName(), null);
            return;
        }
        provider.fetchProfiles(Collections.singletonList(userId), new LCChatProfilesCallBack() {
            @Override
            public void done(List<LCChatKitUser> userList, Exception exception) {
                if (userList == null || userList.isEmpty()) {
                    callback.internalDone(userId, null);
                } else {
                    cacheUser(userList.get(0));
                    callback.internalDone(userList.get(0).getUserName(), null);
                }
            }
        });
    }
}
