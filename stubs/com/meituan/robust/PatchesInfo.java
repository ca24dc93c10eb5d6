package com.meituan.robust;

import java.util.List;

/**
 * Stand-in for Robust's patch index, implemented by the class a patch names: the classes it patches.
 */
public interface PatchesInfo {
    List<PatchedClassInfo> getPatchedClassesInfo();
}
