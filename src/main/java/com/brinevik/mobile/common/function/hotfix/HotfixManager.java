/*
 * Fetches, verifies and installs Robust hot-fix patches. handleHotfixInfo turns server info into a
 * Patch whose files sit under a robust folder beside the cache directory. prepareAndApply either
 * reuses a verified local file or downloads one; a good file is copied to a temp path, and
 * handlePatchResult then caches the patch description, prunes stale files and loads the dex,
 * pointing each patched class's ChangeQuickRedirect field at its patch object. The fromWhere flag
 * marks the source: 0 for a patch the server just described, 1 for the one cached in
 * SharedPreferences. Every path uses context and robustCallBack, which must be set first.
 */
package com.brinevik.mobile.common.function.hotfix;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchedClassInfo;
import com.meituan.robust.PatchesInfo;
import com.meituan.robust.RobustCallBack;
import com.brinevik.mobile.common.function.hotfix.entity.HotfixInfo;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.utils.DownloadFileUtil;
import com.brinevik.mobile.security.codec.Md5Util;
import com.brinevik.safe.io.SecurityFileInputStream;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;

public class HotfixManager {

    private Context context;
    /**
     * Receives load exceptions, log notes and, for each patch that reaches loading, whether it was
     * applied.
     */
    private RobustCallBack robustCallBack;

    private HotfixManager() {

    }

    private volatile static HotfixManager instance;

    /**
     * Builds the path parent-of-cache-dir/robust/floder/ followed by the MD5 of the given text.
     * The md5 argument is the plain patch name, hashed here, not a checksum. For example, name
     * fixA with version 3 gives robust/patch plus Md5Util.encode of fixA3.
     */
    private String buildPatchPath(String floder, String md5) {
        File dir = context.getCacheDir();
        String sBuffer = dir.getParent() +
                File.separator +
                "robust" + File.separator + floder +
                File.separator +
                Md5Util.encode(md5);
        return sBuffer;
    }

    /**
     * Re-applies the patch description saved after the last server patch that succeeded. A missing
     * or blank entry, or JSON that does not parse, ends quietly. The saved patch is used only when
     * it was built for the current app version; otherwise the entry is blanked so it is not tried
     * again.
     */
    final void loadCachedPatch() {
        String patchStr = SharedPreferenceUtil.getInfoFromShared("HOTFIX_ROBUS_INFO_CACHE", null);
        if (StringUtil.isEmpty(patchStr)) {
            return;
        } else {
            try {
                Gson gson = new Gson();
                Patch patch = gson.fromJson(patchStr, Patch.class);
                if (patch == null) {
                    return;
                }
                String versionCode = AndroidUtil.getAppVersion(context);
                if (versionCode.equals(patch.getAppHash())) {
                    // 本地有效才处理
                    prepareAndApply(1, patch);
                } else {
                    SharedPreferenceUtil.setInfoToShared("HOTFIX_ROBUS_INFO_CACHE", "");
                }

            } catch (JsonSyntaxException e) {
                Logs.e("Exception", e.getMessage(), e);
            }
        }
    }

    /**
     * Handles three cases. A local file that passes verifyPatch is copied to the temp path and
     * applied at once. A local file that fails is deleted and downloaded again. If there is no
     * local file, the patch is downloaded. On the download paths, handlePatchResult runs later
     * from the download listener.
     */
    private void prepareAndApply(final int fromWhere, Patch patch) {
        File patchFile = new File(patch.getLocalPath());
        if (patchFile.exists()) {
            if (verifyPatch(patch)) {
                copyPatchFile(patch); // 复制到临时路径供加载
                handlePatchResult(fromWhere, true, patch);
            } else {
                patchFile.delete();
                downloadPatch(fromWhere, patch);
            }
        } else {
            downloadPatch(fromWhere, patch);
        }
    }

    /**
     * A null patch, or one already marked applied on this object, is skipped, so repeat calls
     * cannot load the same Patch twice.
     */
    private void handlePatchResult(int fromWhere, boolean success, Patch patch) {
        if (patch == null) {
            return;
        }
        if (patch.isAppliedSuccess()) {
            Logs.d("robust", "p.isAppliedSuccess() skip " + patch.getLocalPath());
            return;
        }
        // Only a patch fresh from the server (fromWhere 0) is written to preferences, so
        // loadCachedPatch later uses the last server patch that verified.
        if (success) {
            if (fromWhere == 0) {
                // 新的有效才处理
                //成功后把内容存储到预配置里面, 下次优先加载这个patch
                String data = new Gson().toJson(patch);
                SharedPreferenceUtil.setInfoToShared("HOTFIX_ROBUS_INFO_CACHE", data);

                // 清理目录中不是当前要加载的文件
                File patchDir = new File(patch.getLocalPath()).getParentFile();
                if (patchDir.exists() && patchDir.isDirectory()) {
                    File[] files = patchDir.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            if (f.isFile()) {
                                String fileNames = f.getName();
                                String targetName = Md5Util.encode(patch.getName());
                                if (!fileNames.equals(targetName)) {
                                    f.delete();
                                }
                            }
                        }
                    }
                }
            }

            // isPatchReady re-checks the local file's MD5 and app version right before loading. If
            // that check fails, nothing is loaded and robustCallBack is not told.
            if (isPatchReady(patch)) {
                boolean result = false;
                // Any throwable from loading is reported and leaves result false, so
                // onPatchApplied is still called with false.
                try {
                    result = loadPatchDex(context, patch);
                } catch (Throwable throwable) {
                    robustCallBack.exceptionNotify(throwable, "class:PatchExecutor method:applyPatchList line:69");
                }
                if (result) {
                    // Marking the patch applied makes any later handlePatchResult call on this
                    // object return early.
                    patch.setAppliedSuccess(true);
                    robustCallBack.onPatchApplied(true, patch);
                } else {
                    robustCallBack.onPatchApplied(false, patch);
                }
                Logs.d("robust", "patch LocalPath:" + patch.getLocalPath() + ",apply result " + result);
            }
        } else {
            // A failed cached patch stops here, while a failed server patch falls back to the
            // cache. The fallback runs with fromWhere 1, so if it also fails the chain ends
            // instead of looping.
            if (fromWhere == 1) {
                // 本地缓存的补丁失败时不再处理
                return;
            }
            // 新的下载失败才处理
            loadCachedPatch();
        }
    }

    /**
     * Entry point for the server reply. With no reply the cached patch is used. Without a URL, the
     * preference is cleared and the whole robust folder is deleted. Otherwise the patch is named
     * by name plus version and stamped with the current app version, so verifyPatch rejects it
     * after an app upgrade.
     */
    void handleHotfixInfo(HotfixInfo hotfixInfo) {
        if (hotfixInfo == null) {
            loadCachedPatch();
            return;
        }
        // 没有返回URL时清除补丁缓存
        if (TextUtils.isEmpty(hotfixInfo.getUrl())) {
            SharedPreferenceUtil.setInfoToShared("HOTFIX_ROBUS_INFO_CACHE", "");
            clearPatchCache();
            return;
        }

        Patch patch = new Patch();
        String patchPath = hotfixInfo.getName() + hotfixInfo.getVersion();
        patch.setLocalPath(buildPatchPath("patch", patchPath));
        patch.setTempPath(buildPatchPath("patchtemp", patchPath));
        patch.setName(patchPath);
        patch.setMd5(hotfixInfo.getMd5());
        patch.setAppHash(AndroidUtil.getAppVersion(context));
        patch.setUrl(hotfixInfo.getUrl());
        // The patch dex must contain this class; loadPatchDex loads it to get the list of classes
        // to patch.
        patch.setPatchesInfoImplClassFullName("com.brinevik.mobile.hotfix.PatchesInfoImpl");
        prepareAndApply(0, patch);
    }

    /**
     * Children are deleted first because a directory can only be removed once it is empty. A path
     * that does not exist and is not a directory is skipped.
     */
    private void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File child = files[i];
                deleteRecursively(child);
            }
        } else if (!file.exists()) {
            return;
        }
        file.delete();
    }

    /**
     * The loader's parent is this class's loader, so with parent-first delegation loadClass for a
     * patched class resolves to the app's own class, while patch classes come from the dex.
     */
    private boolean loadPatchDex(Context context, Patch patch) {
        boolean result = false;
        /**
         * 获取这个外部dex文件的ClassLoader
         */
        DexClassLoader dexClassLoader = new DexClassLoader(patch.getTempPath(),
                context.getCacheDir().getAbsolutePath(), null, HotfixManager.class.getClassLoader());

        // The temp path is passed to Patch.delete once the class loader exists; the dex is read
        // from the temp copy, not from the local file.
        patch.delete(patch.getTempPath());
        PatchesInfo patchesInfTemp = null;
        try {
            //通过自动生成的PatchesInfoImpl拿到，补丁包的包名和类名
            Logs.d("robust", "PatchsInfoImpl name:" + patch.getPatchesInfoImplClassFullName());
            patchesInfTemp = (PatchesInfo) dexClassLoader.loadClass(patch.getPatchesInfoImplClassFullName()).newInstance();
            Logs.d("robust", "PatchsInfoImpl ok");

        } catch (Throwable t) {
            robustCallBack.exceptionNotify(t, "class:PatchExecutor method:patch line:108");
            Logs.e("robust", "PatchsInfoImpl failed,cause of" + t.toString());

        }

        // A missing PatchesInfo, or an empty class list below, gives the method's only false
        // returns.
        if (patchesInfTemp == null) {
            robustCallBack.logNotify("patchesInfo is null, patch info:id = " + patch.getName() + ",md5 = " + patch.getMd5(), "class:PatchExecutor method:patch line:114");
            return result;
        }
        List<PatchedClassInfo> patchedClasses = patchesInfTemp.getPatchedClassesInfo();
        if (patchedClasses == null || patchedClasses.isEmpty()) {
            robustCallBack.logNotify("patchedClasses is null or empty, patch info:id = " + patch.getName() + ",md5 = " + patch.getMd5(), "class:PatchExecutor method:patch line:122");
            return result;
        }
        // Failures are handled per class. An entry with blank names, a missing field or a failed
        // load is reported and skipped, and the method still returns true if some classes were not
        // patched.
        for (PatchedClassInfo patchedClass : patchedClasses) {
            String patchedClassName = patchedClass.patchedClassName;
            String patchClassName = patchedClass.patchClassName;
            if (TextUtils.isEmpty(patchedClassName) || TextUtils.isEmpty(patchClassName)) {
                robustCallBack.logNotify("patchedClasses or patchClassName is empty, patch info:id = " + patch.getName() + ",md5 = " + patch.getMd5(), "class:PatchExecutor method:patch line:131");
                continue;
            }
            Logs.d("robust", "current path:" + patchedClassName);
            try {
                //通过dexClassLoader 加载要修复类
                Class oldClass = dexClassLoader.loadClass(patchedClassName.trim());
                Field[] oldFields = oldClass.getDeclaredFields();
                Logs.d("robust", "oldClass :" + oldClass + "     fields " + oldFields.length);
                Field changeQuickRedirectField = null;
                // Takes the first field of type ChangeQuickRedirect that the class itself
                // declares.
                for (Field field : oldFields) {
                    //找到ChangeQuickRedirect 变量的 Field
                    if (TextUtils.equals(field.getType().getCanonicalName(), ChangeQuickRedirect.class.getCanonicalName())
                            && TextUtils.equals(field.getDeclaringClass().getCanonicalName(), oldClass.getCanonicalName())) {
                        changeQuickRedirectField = field;
                        break;
                    }
                }
                if (changeQuickRedirectField == null) {
                    robustCallBack.logNotify("changeQuickRedirectField  is null, patch info:id = " + patch.getName() + ",md5 = " + patch.getMd5(), "class:PatchExecutor method:patch line:147");
                    Logs.d("robust", "current path:" + patchedClassName + " something wrong !! can  not find:" +
                            "ChangeQuickRedirect" + " in" + patchClassName);

                } else {

                    Logs.d("robust", "current path:" + patchedClassName + " find:" + "ChangeQuickRedirect " + patchClassName);
                    try {
                        Class patchClass = dexClassLoader.loadClass(patchClassName);
                        Object patchObject = patchClass.newInstance();
                        // setAccessible lets the write reach a non-public field. The null target
                        // in set means the field is treated as static.
                        changeQuickRedirectField.setAccessible(true);
                        //给原变量重新赋值为，拿到的patch class.
                        changeQuickRedirectField.set(null, patchObject);
                        Logs.d("robust", "changeQuickRedirectField set sucess " + patchClassName);
                    } catch (Throwable t) {
                        Logs.e("robust", "patch failed! ");
                        robustCallBack.exceptionNotify(t, "class:PatchExecutor method:patch line:163");
                    }
                }
            } catch (Throwable t) {
                Logs.e("robust", "patch failed! ", t);
                robustCallBack.exceptionNotify(t, "class:PatchExecutor method:patch line:169");

            }
        }
        Logs.d("robust", "patch finished ");
        result = true;
        return result;
    }

    /**
     * Same check as verifyPatch, applied to the local path rather than the temp copy.
     */
    private boolean isPatchReady(Patch patch) {
        return verifyPatch(patch);
    }

    /**
     * Removes the whole robust folder beside the cache directory, including both the patch and
     * patchtemp subfolders.
     */
    private void clearPatchCache() {

        File dir = context.getCacheDir();
        String sBuffer = dir.getParent() +
                File.separator +
                "robust";
        File file = new File(sBuffer);
        if (file.exists() && file.isDirectory()) {
            deleteRecursively(file);
        }
    }

    /**
     * Downloads into the local path and then re-verifies the file. A mismatch deletes the file and
     * is reported as a failure, just like a failed download. The loading-view callbacks do
     * nothing.
     */
    private void downloadPatch(final int fromWhere, final Patch patch) {
        if (patch != null) {
            DownloadFileUtil.newInstance().downloadFile3WhitoutCheck(patch.getUrl(),
                    patch.getLocalPath(), new DownloadFileUtil.DownloadFileListener() {
                        @Override
                        public void dismissLoadingView() {

                        }

                        @Override
                        public void onDownloadFail(int downloadResultCode, String errorMessage) {
                            handlePatchResult(fromWhere, false, patch);
                        }

                        @Override
                        public void onDownloadSuccess(String filePath) {
                            if (verifyPatch(patch)) {
                                copyPatchFile(patch);
                                handlePatchResult(fromWhere, true, patch);
                            } else {
                                File patchFile = new File(filePath);
                                if (patchFile.exists()) {
                                    patchFile.delete();
                                }
                                handlePatchResult(fromWhere, false, patch);
                            }

                        }

                        @Override
                        public void showLoadingView() {
                        }
                    });
        }
    }

    /**
     * Passes only when an expected MD5 is set, the local file exists, its MD5 matches, and the
     * current app version equals the one stored in appHash. A missing file or any mismatch gives
     * false.
     */
    private boolean verifyPatch(Patch patch) {

        String md5 = patch.getMd5();
        if (md5 == null) {
            return false;
        }

        File patchFile = new File(patch.getLocalPath());
        if (!patchFile.exists()) {
            return false;
        }

        String md5Result = Md5Util.fileMd5(patchFile.getPath());
        if (md5.equals(md5Result)) {
            String versionCode = AndroidUtil.getAppVersion(context);
            if (versionCode.equals(patch.getAppHash())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies the local file to the temp path in 1 KB chunks, creating the temp folder if needed.
     * It returns false if the source is missing or copying throws, and on an error a partly
     * written destination is deleted. Both streams are closed in finally either way.
     */
    private boolean copyPatchFile(Patch patch) {
        String sourcePath = patch.getLocalPath();
        String destPath = patch.getTempPath();
        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {//没有文件
            Logs.e("Exception", "source patch does not exist ");
            return false;
        }

        File destFile = new File(destPath);
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }

        InputStream is = null;
        OutputStream fos = null;
        try {
            // 创建文件
            is = new SecurityFileInputStream(sourcePath);
            fos = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) > 0) {// 循环从输入流读取 buffer字节
                fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
            }

            return true;
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
            if (destFile != null && destFile.exists()) {
                destFile.delete();
            }
        } finally {
            SafeCloseUtils.close(is);
            SafeCloseUtils.close(fos);
        }

        return false;
    }

}
