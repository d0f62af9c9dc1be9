// Stand-in for the Tencent LBS search SDK's DistrictSearchParam (com.tencent.lbssearch.object.param),
// written from this app's calls in SchoolMapActivity: new DistrictSearchParam(keyword), polygon(int),
// maxOffset(int). Own code, not the library's.
package com.tencent.lbssearch.object.param;

/** A district search by keyword; polygon(n) asks for boundaries, maxOffset their precision (m). */
public class DistrictSearchParam {
    private final String keyword;
    private int polygon;
    private int maxOffset;

    public DistrictSearchParam(String keyword) {
        this.keyword = keyword;
    }

    public DistrictSearchParam polygon(int polygon) {
        this.polygon = polygon;
        return this;
    }

    public DistrictSearchParam maxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPolygon() {
        return polygon;
    }

    public int getMaxOffset() {
        return maxOffset;
    }
}
