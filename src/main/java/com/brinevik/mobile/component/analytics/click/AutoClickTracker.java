/*
 * Hooks click reporting into every started activity: after each layout pass a listener on the
 * activity's decor view walks the view tree and, through reflection into View and AdapterView
 * internals, replaces each existing click or item-click listener with a proxy wrapper that carries
 * a reporting callback. startService registers the lifecycle callbacks that call attachObserver
 * when an activity starts and detachObserver when it stops. observerInfos, keyed by the activity
 * hash, links each layout listener back to its activity. On a click the callback gathers the first
 * text under the view, its index path up the tree and the page name, then builds a JSON record for
 * the Uploader. The analytics switch is checked at attach time and again in every callback.
 */
package com.brinevik.mobile.component.analytics.click;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brinevik.mobile.component.analytics.AnalyticsConfig;
import com.brinevik.mobile.component.analytics.AnalyticsInfoTag;
import com.brinevik.mobile.component.analytics.R;
import com.brinevik.mobile.component.analytics.YTAnalytics;
import com.brinevik.mobile.component.analytics.listener.IProxyClickListener;
import com.brinevik.mobile.component.analytics.listener.IProxyItemClickListener;
import com.brinevik.mobile.component.analytics.listener.IProxyOnGlobalLayoutListener;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.ScreenUtils;
import com.brinevik.mobile.framework.utils.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AutoClickTracker {
    /**
     * Reflective handle to View.getListenerInfo, filled lazily by initReflection; while it is null
     * the hook calls throw, and the exception is caught and logged.
     */
    private Method listenerInfoMethod;
    /**
     * View$ListenerInfo.mOnClickListener, read to get the current listener and written to install
     * the wrapper.
     */
    private Field onClickListenerField;
    /**
     * AdapterView.mOnItemClickListener, written to install the item-click wrapper; the current
     * value is read through onItemClickListenerMethod.
     */
    private Field onItemClickListenerField;
    private Method onItemClickListenerMethod;
    //Activity生命周期管理的监听器
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Entries are added in attachObserver, looked up by the layout callback, and removed by
     * detachObserver or cleared by startService.
     */
    HashMap<String, AutoClickObserverInfo> observerInfos = new HashMap();
    /**
     * Never reset, so setAppLoadEnd runs once per tracker instance, even if startService is called
     * again.
     */
    private boolean appLoadEndReported;

    /**
     * Keeps the listener that attach added so that detach can remove exactly that one from the
     * same decor view.
     */
    private class AutoClickObserverInfo {
        Activity activity = null;
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = null;
    }

    /**
     * View tag key; the value stored is the layer at which the view's listener was wrapped.
     */
    public static final int ANALYTICS_HAVEN_TAG = R.id.analytics_haven_tag;

    private Uploader uploader = new Uploader();
    private static volatile AutoClickTracker instance;

    private AutoClickTracker() {
        // 空的构造方法，防止实例化.
    }

    /**
     * 获取当前fragment
     *
     * @param activity 页面响应
     * @return 如果存在返回name 否则返回空
     */
    public String getVisibleFragment(FragmentActivity activity) {
        // Returns the simple name of the first non-null visible fragment in manager order, or null
        // when the list is null, empty or has no visible fragment; child fragments are not
        // searched.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            if (fragments.size() <= 0) {
                return null;
            }
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    return fragment.getClass().getSimpleName();
                }
            }
        }
        return null;
    }

    private String getObserverKey(Activity activity) {
        // An activity with hash 12345 gets "12345_tag"; a second start of the same activity yields
        // the same key and replaces the map entry.
        int activityHashCode = activity.hashCode();
        return activityHashCode + "_tag";
    }

    private synchronized void attachObserver(final Activity activity) {
        if (!YTAnalytics.getAnalyticsSwitch()) {
            return;
        }
        // Must run before any hook, because hookClickListener and hookItemClickListener use the
        // reflective handles without null checks; lookups that already succeeded are skipped.
        initReflection();
        if (activity != null) {
            AutoClickObserverInfo info = new AutoClickObserverInfo();
            final View decorView = activity.getWindow().getDecorView();
            if (decorView == null) {
                return;
            }
            info.activity = activity;
            final String key = getObserverKey(activity);
            // The listener holds only the key, so after detachObserver removes the entry a late
            // callback finds nothing and returns false.
            info.globalLayoutListener = new IProxyOnGlobalLayoutListener.WrapClickListener(key, new IProxyOnGlobalLayoutListener() {
                @Override
                public boolean onProxyClick(WrapClickListener wrapClickListener,String keyInfo) {
                    if (!YTAnalytics.getAnalyticsSwitch()) {
                        return false;
                    }
                    if ((keyInfo != null) && (observerInfos != null)) {
                        long t = System.currentTimeMillis();
                        AutoClickObserverInfo ainfo = (AutoClickObserverInfo) observerInfos.get(keyInfo);
                        if (ainfo == null) {
                            return false;
                        }
                        if (ainfo.activity != null) {
                            // Activities that are finishing are not walked.
                            if (ainfo.activity.isFinishing()) {
                                return false;
                            }
                            View decorView = ainfo.activity.getWindow().getDecorView();
                            if (decorView == null) {
                                return false;
                            }
                            String activityName = activity.getClass().getSimpleName();
                            String fragmentName = null;
                            // Only FragmentActivity can report a fragment; for others the name
                            // stays null and the page is the activity alone.
                            if (ainfo.activity instanceof FragmentActivity) {
                                FragmentActivity fa = (FragmentActivity) ainfo.activity;
                                fragmentName = getVisibleFragment(fa);
                            }
                            // The walk starts at layer 0 on every global layout, so views wrapped
                            // on earlier passes are skipped by the wrapper checks in the hook
                            // methods.
                            AutoClickTracker.this.hookViewTree(decorView, 0, activityName, fragmentName);
                            Logs.i("behavior", "hook view time = " + (System.currentTimeMillis() - t) + "ms");
                        }
                    }
                    return false;
                }
            });
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(info.globalLayoutListener);
            if (this.observerInfos == null) {
                this.observerInfos = new HashMap();
            }
            this.observerInfos.put(key, info);
        }
    }

    /**
     * Clears the activity reference before removing the listener, so a callback that still fires
     * finds no activity and skips the walk.
     */
    private void detachObserver(Activity activity) {
        if ((this.observerInfos != null) && (activity != null)) {
            AutoClickObserverInfo info = (AutoClickObserverInfo) this.observerInfos.get(getObserverKey(activity));
            if (info != null) {
                info.activity = null;
                if (info.globalLayoutListener != null) {
                    View decorView = activity.getWindow().getDecorView();
                    if (decorView != null) {
                        // removeOnGlobalLayoutListener exists only from API 16; older versions
                        // have removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= 16) {
                            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(info.globalLayoutListener);
                        } else {
                            decorView.getViewTreeObserver().removeGlobalOnLayoutListener(info.globalLayoutListener);
                        }
                    }
                    info.globalLayoutListener = null;
                }
                this.observerInfos.remove(getObserverKey(activity));
            }
        }
    }

    /**
     * Each of the four lookups is independent and is retried on later calls while its handle is
     * null; failures are logged and never thrown. setAccessible is needed because the members are
     * not public.
     */
    private synchronized void initReflection() {
        if (this.listenerInfoMethod == null) {
            try {
                Class clz = Class.forName("android.view.View");
                if (clz != null) {
                    this.listenerInfoMethod = clz.getDeclaredMethod("getListenerInfo");
                    if (this.listenerInfoMethod != null) {
                        this.listenerInfoMethod.setAccessible(true);
                    }
                }
            } catch (Exception e) {
                Logs.e("Exception", e.getMessage(), "init");
            }
        }
        if (this.onClickListenerField == null) {
            try {
                Class clz = Class.forName("android.view.View$ListenerInfo");
                if (clz != null) {
                    this.onClickListenerField = clz.getDeclaredField("mOnClickListener");
                    if (this.onClickListenerField != null) {
                        this.onClickListenerField.setAccessible(true);
                    }
                }
            } catch (Exception e) {
                Logs.e("Exception", e.getMessage(), "init");
            }
        }
        if (this.onItemClickListenerMethod == null) {
            try {
                Class clz = Class.forName("android.widget.AdapterView");
                if (clz != null) {
                    this.onItemClickListenerMethod = clz.getDeclaredMethod("getOnItemClickListener");
                    if (this.onItemClickListenerMethod != null) {
                        this.onItemClickListenerMethod.setAccessible(true);
                    }
                }
            } catch (Exception e) {
                Logs.e("Exception", e.getMessage(), "init");
            }
        }
        if (this.onItemClickListenerField == null) {
            try {
                Class clz = Class.forName("android.widget.AdapterView");
                if (clz != null) {
                    this.onItemClickListenerField = clz.getDeclaredField("mOnItemClickListener");
                    if (this.onItemClickListenerField != null) {
                        this.onItemClickListenerField.setAccessible(true);
                    }
                }
            } catch (Exception e) {
                Logs.e("Exception", e.getMessage(), "init");
            }
        }
    }

    /**
     * Depth-first search for the first non-empty text: a LinearLayout holding an ImageView and
     * then a TextView "OK" yields "OK". Any TextView subclass, such as Button, counts, and a leaf
     * with no text gives "".
     */
    private synchronized String getViewText(View view) {
        String tx = "";
        if (view == null) {
            return "";
        }
        if ((view instanceof ViewGroup)) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                String ctx = getViewText(viewGroup.getChildAt(i));
                if (!StringUtil.isEmpty(ctx)) {
                    return ctx;
                }
            }
        } else if ((view instanceof TextView)) {
            TextView textView = (TextView) view;
            CharSequence charSequence = textView.getText();
            if (charSequence != null) {
                tx = charSequence.toString();
            }
        }
        return tx;
    }

    private synchronized String getViewAcronym(View view) {
        String viewName = view.getClass().getSimpleName();
        return AnalyticsInfoTag.getAcronymName(viewName);
    }

    /**
     * Climbs from the clicked view and prepends one acronym[index]. segment per level, stopping
     * once the parent's parent is no longer a View, so the window root itself is never named.
     * Example: a Button at index 2 in a LinearLayout at index 0 of the decor view gives A[0].B[2],
     * where A and B are the acronyms of LinearLayout and Button.
     */
    private synchronized String getViewTree(View firstView) {
        StringBuilder result = new StringBuilder("");
        View child = firstView;
        for (; ; ) {
            String cVaule = getViewAcronym(child);
            View parent = (View) child.getParent();
            if ((parent instanceof ViewGroup)) {
                int cn = ((ViewGroup) parent).indexOfChild(child);
                // Inserts at the front in reverse order, so each segment reads acronym, [, index,
                // ], dot.
                result.insert(0, '.').insert(0, ']').insert(0, cn).insert(0, '[').insert(0, cVaule);
            }
            if (parent.getParent() instanceof View) {
                child = parent;
            } else {
                // Drops the trailing dot left by the last segment added.
                if ((result != null) && (result.length() > 0) && ('.' == result.charAt(result.length() - 1))) {
                    result.deleteCharAt(result.length() - 1);
                }
                return result.toString();
            }
        }
    }

    /**
     * Layer 0 means outside any list. A list met at layer 0 gives its children layer 1; these
     * count as top views and are hooked even when not clickable. Each nested group then adds one.
     * Example: a ListView row LinearLayout at layer 1 is hooked, and its children are visited at
     * layer 2, where only clickable views qualify. Invisible or gone subtrees are skipped
     * entirely.
     */
    private synchronized void hookViewTree(View rootView, int layer, String activityName, String fragmentName) {
        View curView = rootView;
        if (curView.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean isTopView = false;
        if (layer == 1) {
            isTopView = true;
        }
        if ((curView instanceof ViewGroup)) {
            boolean isLayer = false;
            if (layer > 0) {
                isLayer = true;
            }
            ViewGroup curLayout = (ViewGroup) curView;
            if ((curLayout instanceof AdapterView)) {
                // When the AdapterView's item listener is already wrapped or has just been
                // wrapped, its children are not walked.
                if (hookItemClickListener((AdapterView) curView, activityName, fragmentName)) {
                    return;
                }
            }
            // A list without an item-click listener at layer 0 is not hooked itself; it only
            // switches its children into list mode.
            if (((curLayout instanceof AbsListView)) && (!isLayer)) {
                layer = 1;
            } else {
                hookClickListener(curView, layer, isTopView, activityName, fragmentName);
                if (isLayer) {
                    layer++;
                }
            }
            int childCount = curLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = curLayout.getChildAt(i);
                hookViewTree(child, layer, activityName, fragmentName);
            }
        } else {
            hookClickListener(curView, layer, isTopView, activityName, fragmentName);
        }
    }

    /**
     * Wraps only a view that already has a click listener which is not a wrapper yet; clickable
     * views without a listener are left alone.
     */
    private synchronized void hookClickListener(View view, int layer, boolean isTopView, String activityName, String fragmentName) {
        if (!isTopView) {
            // Below a list's top rows and outside lists, only clickable views qualify.
            isTopView = view.isClickable();
            // At layer 0 the tag marks a view already hooked on an earlier pass, so it is skipped
            // while its listener is still the wrapper. Inside lists the tag is not consulted and
            // the instanceof check below prevents double wrapping.
            if ((isTopView) && (layer == 0) && (view.getTag(ANALYTICS_HAVEN_TAG) != null)) {
                try {
                    Object tagListenerInfo = this.listenerInfoMethod.invoke(view);
                    if ((tagListenerInfo != null) && (this.onClickListenerField.get(tagListenerInfo) instanceof IProxyClickListener.WrapClickListener)) {
                        return;
                    }
                } catch (Exception e) {
                    Logs.e("Exception", e.getMessage(), "init");
                }
            }
        }
        if (!isTopView) {
            return;
        }
        try {
            Object listenerInfo = this.listenerInfoMethod.invoke(view);
            View.OnClickListener listener = null;
            if (listenerInfo != null) {
                listener = (View.OnClickListener) this.onClickListenerField.get(listenerInfo);
            }
            if ((listener != null) && (!(listener instanceof IProxyClickListener.WrapClickListener))) {
                // The wrapper captures the activity and fragment names at hook time, so the view
                // later reports the fragment that was visible when it was hooked.
                this.onClickListenerField.set(listenerInfo, new IProxyClickListener.WrapClickListener(listener, activityName, fragmentName, new IProxyClickListener() {
                    @Override
                    public boolean onProxyClick(IProxyClickListener.WrapClickListener proxyInfo,View paramView) {
                        if (!YTAnalytics.getAnalyticsSwitch()) {
                            return false;
                        }
                        long t = System.currentTimeMillis();
                        String text = AutoClickTracker.this.getViewText(paramView);
                        Logs.i("behavior","getViewText:" + (System.currentTimeMillis() - t) + "ms");
                        long treeTime = System.currentTimeMillis();
                        String viewTree = AutoClickTracker.this.getViewTree(paramView);
                        Logs.i("behavior","getViewTree:" + (System.currentTimeMillis() - treeTime) + "ms");
                        String mActivityName = proxyInfo.getmActivityName();
                        String fragmentName = proxyInfo.getmFragmentName();
                        // Page name is the activity alone, or activity and fragment joined by a
                        // dot, for example MainActivity.HomeFragment.
                        String fragmentNameTmp = mActivityName;
                        if (!StringUtil.isEmpty(fragmentName)) {
                            fragmentNameTmp = mActivityName + "." + fragmentName;
                        }
                        // The id is sent as hex: 0x7f0a0012 becomes "7f0a0012", and View.NO_ID
                        // (-1) becomes "ffffffffffffffff". Plain clicks send no position.
                        AutoClickTracker.this.uploadClickEvent(paramView.getContext(), fragmentNameTmp, paramView.getClass().getSimpleName(), Long.toHexString(paramView.getId()), null, text, viewTree);
                        return false;
                    }
                }));
                view.setTag(ANALYTICS_HAVEN_TAG, layer);
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), "init");
        }
    }

    /**
     * Returns true when the view already holds a wrapper or one was just installed; returns false
     * when there is no listener or reflection failed, which lets hookViewTree walk the children.
     */
    private synchronized boolean hookItemClickListener(AdapterView adapterView, String activityName, String fragmentName) {
        try {
            Object oInfo = this.onItemClickListenerMethod.invoke(adapterView);
            AdapterView.OnItemClickListener listener = null;
            if (oInfo != null) {
                listener = (AdapterView.OnItemClickListener) oInfo;
            }
            if ((listener != null) && ((listener instanceof IProxyItemClickListener.WrapClickListener))) {
                return true;
            }
            if ((listener != null) && (!(listener instanceof IProxyItemClickListener.WrapClickListener))) {
                this.onItemClickListenerField.set(adapterView, new IProxyItemClickListener.WrapClickListener(listener, activityName, fragmentName, new IProxyItemClickListener() {
                    @Override
                    public boolean onProxyClick(WrapClickListener proxyInfo,AdapterView<?> parent, View view, int position, long id) {
                        if (!YTAnalytics.getAnalyticsSwitch()) {
                            return false;
                        }
                        long t = System.currentTimeMillis();
                        String text = AutoClickTracker.this.getViewText(view);
                        Logs.i("behavior","getViewText:" + (System.currentTimeMillis() - t) + "ms");
                        long treeTime = System.currentTimeMillis();
                        String viewTree = AutoClickTracker.this.getViewTree(view);
                        Logs.i("behavior","getViewTree:" + (System.currentTimeMillis() - treeTime) + "ms");
                        String mActivityName = proxyInfo.getmActivityName();
                        String fragmentName = proxyInfo.getmFragmentName();
                        String fragmentNameTmp = mActivityName;
                        if (!StringUtil.isEmpty(fragmentName)) {
                            fragmentNameTmp = mActivityName + "." + fragmentName;
                        }
                        // Position is sent as a decimal string (3 becomes "3"), and text and path
                        // come from the clicked row view.
                        AutoClickTracker.this.uploadClickEvent(view.getContext(), fragmentNameTmp, view.getClass().getSimpleName(), Long.toHexString(view.getId()), position + "", text, viewTree);
                        return false;
                    }
                }));
                return true;
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        return false;
    }

    /**
     * A fresh SimpleDateFormat is made per call because that class is not thread-safe. Timestamps
     * are 14-digit yyyyMMddHHmmss strings in the default time zone. Any exception is logged and
     * the event is dropped.
     */
    private void uploadClickEvent(Context context, String fragmentName, String cvn, String cvi, String cvp, String cvt, String cvr) {
        if (!YTAnalytics.getAnalyticsSwitch()) {
            return;
        }
        JSONObject object;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            object = new JSONObject();
            object.put("mvn", "1.0.7");
            object.put("mt", "6");
            object.put("cct", "2");
            object.put("stt", df.format(AnalyticsConfig.START_TIME));
            object.put("bc", AnalyticsConfig.BANK_CODE);
            object.put("ci", AnalyticsConfig.CHANNEL_ID);
            object.put("si", AnalyticsConfig.START_ID);
            object.put("dn", AndroidUtil.getDeviceUUID(context));
            object.put("clt", "Android");
            // Resolution is sent as width*height, e.g. "1080*1920".
            object.put("rn", ScreenUtils.getScreenWidth(context) + "*" + ScreenUtils.getScreenHeight(context));
            object.put("cvpp", fragmentName);
            object.put("cvn", cvn);
            object.put("cvi", cvi);
            // A null position becomes "" so the key is always present.
            object.put("cvp", cvp == null ? "" : cvp);
            object.put("cvt", cvt);
            object.put("cvr", cvr);
            object.put("ct", df.format(new Date()));
            String result = object.toString();
            Logs.i("behavior",result);
            this.uploader.postDataUpload(result);
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static AutoClickTracker getInstance() {
        if (instance == null) {
            synchronized (AutoClickTracker.class) {
                if (instance == null) {
                    instance = new AutoClickTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Lifecycle callbacks need API 14. Calling this again unregisters the previous callbacks and
     * detaches every tracked activity before registering new ones.
     */
    public void startService(Application application) {
        if (application == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < 14) {
            return;
        }
        if (this.lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }
        if (this.observerInfos != null) {
            // Iterates a copy because detachObserver removes entries from the map.
            for (AutoClickObserverInfo oldInfo : new ArrayList<AutoClickObserverInfo>(this.observerInfos.values())) {
                if (oldInfo != null && oldInfo.activity != null) {
                    detachObserver(oldInfo.activity);
                }
            }
            this.observerInfos.clear();
        }
        this.lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logs.i("activity","onActivityCreated==> " + (activity == null ? "" : activity.getClass().getSimpleName()));
                if (appLoadEndReported == false) {
                    YTAnalytics.setAppLoadEnd();
                    appLoadEndReported = true;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logs.i("activity","onActivityStarted==> " + (activity == null ? "" : activity.getClass().getSimpleName()));
                // Attaching on start and detaching on stop keeps only started activities hooked.
                AutoClickTracker.this.attachObserver(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logs.i("activity","onActivityResumed==> " + (activity == null ? "" : activity.getClass().getSimpleName()));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logs.i("activity","onActivityPaused==> " + (activity == null ? "" : activity.getClass().getSimpleName()));
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logs.i("activity","onActivityStopped==> " + (activity == null ? "" : activity.getClass().getSimpleName()));
                AutoClickTracker.this.detachObserver(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logs.i("activity","onActivityDestroyed==> " + (activity == null ? "" : activity.getClass().getSimpleName()));
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Logs.i("activity","onActivitySaveInstanceState==> " + (activity == null ? "" : activity.getClass().getSimpleName()));
            }
        };
        application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
    }

}
