// Stand-in for the UPnP library's play position answer; the count is in milliseconds here.
package org.fourthline.cling.support.model;

public class PositionInfo {
    private final int absCount;

    public PositionInfo(int absCount) {
        this.absCount = absCount;
    }

    public int getAbsCount() {
        return absCount;
    }
}
