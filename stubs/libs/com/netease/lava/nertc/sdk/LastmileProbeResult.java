// Stand-in for NetEase RTC (com.netease.lava.nertc.sdk), written from this app's calls (own code).
package com.netease.lava.nertc.sdk;

public class LastmileProbeResult {
}
