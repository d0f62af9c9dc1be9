// Stand-in for the Tencent Cloud face check SDK (huiyansdkface), written from this app's calls (own code).
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {
    /** How the face is checked: light reflection, actions, or both graded. */
    public enum Mode {
        REFLECTION, ACT, GRADE
    }
}
