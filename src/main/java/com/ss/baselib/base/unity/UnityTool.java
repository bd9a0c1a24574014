package com.ss.baselib.base.unity;

/**
 * State set by the Unity side.
 */
public final class UnityTool {
    /** False until Unity has finished loading. */
    public static volatile boolean isLoadingFinish = false;

    private UnityTool() {
    }
}
