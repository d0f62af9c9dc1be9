/*
 * Orders Poi search results by ascending _distance using Float.compare, so nearer places sort
 * ahead of farther ones.
 */
package com.ixlavia.im.util;

import com.tencent.lbssearch.httpresponse.Poi;

import java.io.Serializable;
import java.util.Comparator;

public class AddressAscComparator implements Comparator<Poi>, Serializable {
    @Override

    public int compare(Poi left, Poi right) {
        int ret = 0;
        ret = Float.compare(left._distance, right._distance);
        return ret;
    }
}
