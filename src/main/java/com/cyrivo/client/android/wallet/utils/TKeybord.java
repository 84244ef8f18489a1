/*
 * Shows and hides the soft keyboard for an EditText, and installs a workaround that stops
 * InputMethodManager from holding on to a focused view after its window is gone.
 * fixFocusedViewLeak resolves the needed private members by reflection once. If all of them are
 * found, it gives each activity created afterwards a ReferenceCleaner that listens for focus
 * changes in that activity's window. The cleaner follows the focused view; when that view
 * detaches, the cleaner schedules itself as an idle handler. On the next idle pass it reads the
 * manager's served view and either ends input or hands focus to a still-visible window.
 */
package com.cyrivo.client.android.wallet.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**软键盘工具类
 */

public class TKeybord {

    /**关闭软键盘
     * @param mEditText
     */
    public static void closeKeybord(EditText mEditText) {
        LogUtils.w("closeKeybord");
        InputMethodManager imm = (InputMethodManager) mEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    @Deprecated
    public static void closeKeybord(EditText mEditText, Context mContext) {
        // mContext is ignored; the EditText's own context is used.
        TKeybord.closeKeybord(mEditText);
    }

    /**
     * 修复InputMethodManager持有已脱离窗口的View造成的内存泄漏
     *
     *用法：
     *TKeybord.fixFocusedViewLeak(getApplication());
     */
    public static void fixFocusedViewLeak(Application application) {

        // Only API levels 15 through 23 get the workaround; on any other level the method returns
        // without registering anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 || Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return;
        }

        final InputMethodManager inputMethodManager = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);

        Field mServedViewField;
        Field mHField;
        Method finishInputLockedMethod;
        // Every member is looked up before any callback is registered, so a platform build lacking
        // one of them leaves the app untouched apart from a log entry.
        try {
            mServedViewField = InputMethodManager.class.getDeclaredField("mServedView");
            mServedViewField.setAccessible(true);
            mHField = InputMethodManager.class.getDeclaredField("mH");
            mHField.setAccessible(true);
            finishInputLockedMethod = InputMethodManager.class.getDeclaredMethod("finishInputLocked");
            finishInputLockedMethod.setAccessible(true);
            Method focusInMethod = InputMethodManager.class.getDeclaredMethod("focusIn", View.class);
            focusInMethod.setAccessible(true);
        } catch (NoSuchMethodException | NoSuchFieldException e) {
            Log.e("IMMLeaks", "Unexpected reflection exception", e);
            return;
        }

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each activity gets its own cleaner, and all of them share one InputMethodManager
                // and the same reflected members.
                ReferenceCleaner cleaner = new ReferenceCleaner(
                        inputMethodManager,
                        mHField, mServedViewField,
                        finishInputLockedMethod);
                // Listening on the decor root view lets the cleaner see focus changes anywhere in
                // the activity's window.
                activity.getWindow().getDecorView().getRootView().getViewTreeObserver().addOnGlobalFocusChangeListener(cleaner);
            }

            // Only creation needs handling; the other lifecycle callbacks do nothing.
            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**openKeybord 强制显示或者关闭系统键盘
     * @param mEditText
     */
    public static void openKeybord(EditText mEditText) {
        InputMethodManager imm = (InputMethodManager) mEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so calling this while the keyboard is showing
        // hides it; the EditText only supplies the context.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Deprecated
    public static void openKeybord(EditText mEditText, Context mContext) {
        // Logs, then delegates; mContext is ignored.
        LogUtils.w("openKeybord");
        TKeybord.openKeybord(mEditText);
    }

    /**
     * One object serves as focus listener, attach-state listener and idle handler, so the same
     * instance can be removed from each of them by reference.
     */
    static class ReferenceCleaner implements MessageQueue.IdleHandler,
            View.OnAttachStateChangeListener,
            ViewTreeObserver.OnGlobalFocusChangeListener {

        private final InputMethodManager inputMethodManager;
        private final Field mHField;
        private final Field mServedViewField;
        private final Method finishInputLockedMethod;

        ReferenceCleaner(InputMethodManager inputMethodManager,
                         Field mHField,
                         Field mServedViewField,
                         Method finishInputLockedMethod) {
            this.inputMethodManager = inputMethodManager;
            this.mHField = mHField;
            this.mServedViewField = mServedViewField;
            this.finishInputLockedMethod = finishInputLockedMethod;
        }

        // track the newly focused view so it can be cleaned up once it is detached.
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // A null newFocus returns early, so the previously focused view stays tracked.
            if (newFocus == null) {
                return;
            }

            // The attach listener moves from the old focus to the new one, and any cleanup still
            // pending from an earlier detach is cancelled.
            if (oldFocus != null) {
                oldFocus.removeOnAttachStateChangeListener(this);
            }
            Looper.myQueue().removeIdleHandler(this);
            newFocus.addOnAttachStateChangeListener(this);
        }

        // when currently focused EditText is detached from the view hierarchy, clean up.
        @Override
        public void onViewDetachedFromWindow(View view) {
            view.removeOnAttachStateChangeListener(this);
            // Removing before adding keeps at most one pending registration of this idle handler,
            // however many detaches arrive before the queue goes idle.
            Looper.myQueue().removeIdleHandler(this);
            Looper.myQueue().addIdleHandler(this);
        }

        @Override
        public void onViewAttachedToWindow(View view) {

        }

        @Override
        public boolean queueIdle() {
            clearInputMethodManagerLeak();
            // Returning false unregisters the handler after this single run.
            return false;
        }

        private void clearInputMethodManagerLeak() {
            try {

                // Reads mServedView and calls finishInputLocked while holding the monitor of the
                // manager's mH object.
                synchronized (mHField.get(inputMethodManager)) {
                    View view = (View) mServedViewField.get(inputMethodManager);
                    if (view != null) {
                        // The served view's window is still showing, so nothing is released;
                        // re-registering, after a remove so it is never added twice, waits for the
                        // view's next detach.
                        if (view.getWindowVisibility() != View.GONE) {
                            view.removeOnAttachStateChangeListener(this);
                            view.addOnAttachStateChangeListener(this);
                        } else {
                            Activity activity = extractActivity(view.getContext());
                            // There is no activity window to move focus to, so input is ended
                            // outright.
                            if (activity == null || activity.getWindow() == null) {
                                finishInputLockedMethod.invoke(inputMethodManager);
                            } else {
                                View decorView = activity.getWindow().peekDecorView();
                                boolean windowAttached = decorView.getWindowVisibility() != View.GONE;
                                if (!windowAttached) {
                                    finishInputLockedMethod.invoke(inputMethodManager);
                                } else {
                                    // The activity window is still visible, so focus moves to its
                                    // decor view instead of ending input.
                                    decorView.requestFocusFromTouch();
                                }
                            }
                        }
                    }
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                // Reflection failures are only logged, and this idle pass then does nothing more.
                Log.e("IMMLeaks", "Unexpected reflection exception", e);
            }
        }

        /**
         * Unwraps ContextWrapper layers until an Activity appears; for example, a
         * ContextThemeWrapper around an Activity resolves in one step. An Application, a
         * non-wrapper context, or a wrapper whose base is itself gives null, and that last check
         * stops an endless loop.
         */
        private Activity extractActivity(Context context) {
            while (true) {
                if (context instanceof Application) {
                    return null;
                }
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                if (context instanceof ContextWrapper) {
                    Context baseContext = ((ContextWrapper) context).getBaseContext();
                    if (baseContext == context) {
                        return null;
                    }
                    context = baseContext;
                } else {
                    return null;
                }
            }
        }
    }

}
