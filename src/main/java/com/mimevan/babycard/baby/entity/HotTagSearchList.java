/*
 * Wraps a list of HotTagSearch entries under the property hotSearchInfo; the list stays null until
 * its setter runs.
 */
package com.mimevan.babycard.baby.entity;

import java.util.List;

public class HotTagSearchList {
    private List<HotTagSearch> hotSearchInfo;

    public List<HotTagSearch> getHotSearchInfo() {
        return hotSearchInfo;
    }

    public void setHotSearchInfo(List<HotTagSearch> hotSearchInfo) {
        this.hotSearchInfo = hotSearchInfo;
    }
}
