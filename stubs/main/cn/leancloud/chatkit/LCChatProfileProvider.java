// Stand-in for LeanCloud ChatKit's LCChatProfileProvider: the app supplies users' profiles.
package cn.leancloud.chatkit;

import java.util.List;

public interface LCChatProfileProvider {
    void fetchProfiles(List<String> userIdList, LCChatProfilesCallBack profilesCallBack);
}
