package com.meituan.robust;

/**
 * Stand-in for Robust's redirect type: the static field of this type in a patched class receives
 * the patch object.
 */
public interface ChangeQuickRedirect {
}
