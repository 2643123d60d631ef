// Stand-in for LeanCloud ChatKit's LCIMNotificationUtils: tags of the conversations on screen (no unread counting for them).
package cn.leancloud.chatkit.utils;

import java.util.HashSet;
import java.util.Set;

public class LCIMNotificationUtils {
    private static final Set<String> tags = new HashSet<>();

    public static void addTag(String tag) {
        tags.add(tag);
    }

    public static void removeTag(String tag) {
        tags.remove(tag);
    }

    public static boolean isShowNotification(String tag) {
        return !tags.contains(tag);
    }
}
