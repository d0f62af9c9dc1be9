// Stand-in for the XPopup library (com.lxj.xpopup), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * A popup: a full-window FrameLayout (dimmed unless hasShadowBg(false)) holding the content the
 * subclass gives by {@link #getImplLayoutId()}, placed by the subclass type (centre, bottom, side
 * drawer, top, or next to the anchor view).
 *
 * <p>{@link #show()} attaches the popup, then builds the content once (inflate, then
 * {@link #onCreate()}, then XPopupCallback.onCreated); it is attached in view mode ({@code isViewMode(true)}) on
 * top of the activity's own decor view, so that fragments added to a container inside the popup
 * are found by the activity's FragmentManager; otherwise as the content of a real full-screen
 * {@link Dialog}. {@link #dismiss()} detaches it; with {@code isDestroyOnDismiss(true)} it is also
 * destroyed: its lifecycle ends and fragments placed inside it are removed. The popup is a
 * {@link LifecycleOwner}: CREATED after onCreate(), RESUMED while shown, CREATED after dismissal,
 * DESTROYED when destroyed or when its activity is destroyed. Back presses and clicks outside the
 * content dismiss it unless turned off. Calls from other threads are posted to the main thread.
 */
public class BasePopupView extends FrameLayout implements LifecycleOwner {

    /** Options from the builder; a popup shown without one uses the defaults. */
    public PopupInfo popupInfo;

    private final Handler xpMainHandler = new Handler(Looper.getMainLooper());
    final FrameLayout xpImplFrame;
    private LifecycleRegistry xpLifecycle = new LifecycleRegistry(this);
    private boolean xpCreated;
    private boolean xpShowing;
    private Dialog xpDialog;
    private ViewGroup xpHostView;
    private OnBackPressedCallback xpBackCallback;
    private Lifecycle xpHostLifecycle;
    private final LifecycleEventObserver xpHostObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            xpOnHostDestroyed();
        }
    };
    private boolean xpDownOutside;

    public BasePopupView(@NonNull Context context) {
        super(context);
        xpImplFrame = new ImplFrame(context, this);
        addView(xpImplFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    // ---- what subclasses give ----

    /** The layout of the popup's content; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /**
     * Builds the content view; by default inflates {@link #getImplLayoutId()} into the content
     * frame. Popups built in code (the list and time picker popups) return their own view.
     */
    protected View onCreateImplView(ViewGroup parent) {
        int layoutId = getImplLayoutId();
        if (layoutId == 0) {
            return null;
        }
        return LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
    }

    /** Called once the content exists (after inflating), before the popup is first shown. */
    protected void onCreate() {
    }

    /** Called each time the popup has been shown. */
    protected void onShow() {
    }

    /** Called each time the popup has been dismissed. */
    protected void onDismiss() {
    }

    /** Largest content width in pixels; 0 for no limit. */
    protected int getMaxWidth() {
        return info().maxWidth;
    }

    /** Largest content height in pixels; 0 for no limit. */
    protected int getMaxHeight() {
        return info().maxHeight;
    }

    /** Exact content width in pixels; 0 to let the content decide. */
    protected int getPopupWidth() {
        return 0;
    }

    // ---- placement, overridden by the popup types of this package ----

    /** Gravity and size of the content frame inside the full-window popup. */
    void xpPlaceImpl(LayoutParams lp) {
        lp.gravity = android.view.Gravity.CENTER;
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;
    }

    /** Width limit used when getMaxWidth() is 0; 0 for none. */
    int xpDefaultMaxWidth() {
        return 0;
    }

    /** Moves the content after layout (attached popups follow their anchor). */
    void xpAfterLayout() {
    }

    // ---- public API ----

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            xpMainHandler.post(this::xpShowNow);
        } else {
            xpShowNow();
        }
        return this;
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            xpMainHandler.post(this::xpDismissNow);
        } else {
            xpDismissNow();
        }
    }

    /** Whether the popup is on screen now. */
    public boolean isShow() {
        return xpShowing;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return xpLifecycle;
    }

    // ---- internals ----

    PopupInfo info() {
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        return popupInfo;
    }

    private void xpShowNow() {
        if (xpShowing) {
            return;
        }
        PopupInfo info = info();
        if (xpLifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            // Shown again after being destroyed: build everything anew.
            xpLifecycle = new LifecycleRegistry(this);
            xpCreated = false;
            xpImplFrame.removeAllViews();
        }
        LayoutParams lp = (LayoutParams) xpImplFrame.getLayoutParams();
        xpPlaceImpl(lp);
        xpImplFrame.setLayoutParams(lp);
        setBackgroundColor(info.hasShadowBg ? 0x7F000000 : 0);
        // On screen before onCreate, as the library does: a fragment that onCreate adds to a container inside the
        // popup finds it in the activity.
        xpAttach(info);
        if (!xpCreated) {
            View impl = onCreateImplView(xpImplFrame);
            if (impl != null) {
                if (impl.getParent() == null) {
                    xpImplFrame.addView(impl);
                }
            }
            xpCreated = true;
            xpLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            onCreate();
            if (info.xPopupCallback != null) {
                info.xPopupCallback.onCreated(this);
            }
        }
        if (info.xPopupCallback != null) {
            info.xPopupCallback.beforeShow(this);
        }
        // The popup appears at once here, with no show animation. XPopup animates the popup (and
        // its shadow) in, and calls onShow and the callback's onShow only when that animation
        // ends.
        xpShowing = true;
        xpLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        xpLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        onShow();
        if (info.xPopupCallback != null) {
            info.xPopupCallback.onShow(this);
        }
    }

    private void xpAttach(PopupInfo info) {
        Activity activity = findActivity(getContext());
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (info.isViewMode && activity != null && activity.getWindow() != null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            xpHostView = decor;
            if (activity instanceof ComponentActivity) {
                xpBackCallback = new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        xpOnBackPressed();
                    }
                };
                ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(xpBackCallback);
            }
        } else {
            PopupDialog dialog = new PopupDialog(activity != null ? activity : getContext());
            dialog.setContentView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                // Only dialog mode reacts to moveUpToKeyboard here, and only through adjustResize.
                // In view mode it has no effect, whereas XPopup lifts the popup above the keyboard
                // in either mode.
                if (info.moveUpToKeyboard) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
            dialog.setCancelable(false);
            dialog.setOnDismissListener(d -> {
                // Dismissed from outside (not through dismiss()): finish the bookkeeping.
                if (xpDialog == d) {
                    xpDialog = null;
                    xpFinishDismiss();
                }
            });
            xpDialog = dialog;
            dialog.show();
        }
        if (xpHostLifecycle == null && activity instanceof LifecycleOwner) {
            xpHostLifecycle = ((LifecycleOwner) activity).getLifecycle();
            xpHostLifecycle.addObserver(xpHostObserver);
        }
    }

    private void xpDetach() {
        if (xpBackCallback != null) {
            xpBackCallback.remove();
            xpBackCallback = null;
        }
        if (xpHostView != null) {
            xpHostView.removeView(this);
            xpHostView = null;
        }
        if (xpDialog != null) {
            Dialog dialog = xpDialog;
            xpDialog = null;
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // The window may already be gone with its activity.
            }
        }
    }

    private void xpDismissNow() {
        if (!xpShowing) {
            return;
        }
        PopupInfo info = info();
        if (info.xPopupCallback != null) {
            info.xPopupCallback.beforeDismiss(this);
        }
        xpDetach();
        xpFinishDismiss();
    }

    private void xpFinishDismiss() {
        if (!xpShowing) {
            return;
        }
        // There is no dismiss animation here, so onDismiss and the callback run at once. XPopup
        // runs them after its dismiss animation has finished.
        xpShowing = false;
        xpLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        xpLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        onDismiss();
        PopupInfo info = info();
        if (info.xPopupCallback != null) {
            info.xPopupCallback.onDismiss(this);
        }
        if (info.isDestroyOnDismiss) {
            xpDestroy();
        }
    }

    private void xpOnHostDestroyed() {
        if (xpShowing) {
            xpDetach();
            xpShowing = false;
            xpLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            xpLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
        if (xpLifecycle.getCurrentState() != Lifecycle.State.INITIALIZED
                && xpLifecycle.getCurrentState() != Lifecycle.State.DESTROYED) {
            xpLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
        xpReleaseHost();
    }

    private void xpDestroy() {
        xpRemoveHostedFragments();
        if (xpLifecycle.getCurrentState() != Lifecycle.State.INITIALIZED
                && xpLifecycle.getCurrentState() != Lifecycle.State.DESTROYED) {
            xpLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
        xpReleaseHost();
    }

    private void xpReleaseHost() {
        if (xpHostLifecycle != null) {
            xpHostLifecycle.removeObserver(xpHostObserver);
            xpHostLifecycle = null;
        }
    }

    /** Removes the activity's fragments whose views sit inside this popup. */
    private void xpRemoveHostedFragments() {
        Activity activity = findActivity(getContext());
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        if (fm.isDestroyed()) {
            return;
        }
        FragmentTransaction tx = null;
        for (Fragment fragment : fm.getFragments()) {
            View view = fragment.getView();
            if (view != null && isInsideThis(view)) {
                if (tx == null) {
                    tx = fm.beginTransaction();
                }
                tx.remove(fragment);
            }
        }
        if (tx != null) {
            tx.commitAllowingStateLoss();
        }
    }

    private boolean isInsideThis(View view) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == this) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    private void xpOnBackPressed() {
        PopupInfo info = info();
        if (info.xPopupCallback != null && info.xPopupCallback.onBackPressed(this)) {
            return;
        }
        if (info.dismissOnBackPressed) {
            dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the popup itself were not taken by the content; the popup keeps them
        // from the screen below. A tap outside the content is a click outside.
        boolean outside = !isOnContent(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                xpDownOutside = outside;
                break;
            case MotionEvent.ACTION_UP:
                if (xpDownOutside && outside) {
                    PopupInfo info = info();
                    if (info.xPopupCallback != null) {
                        info.xPopupCallback.onClickOutside(this);
                    }
                    if (info.dismissOnTouchOutside) {
                        dismiss();
                    }
                }
                xpDownOutside = false;
                break;
            default:
                break;
        }
        return true;
    }

    private boolean isOnContent(float x, float y) {
        return x >= xpImplFrame.getLeft() && x < xpImplFrame.getRight()
                && y >= xpImplFrame.getTop() && y < xpImplFrame.getBottom();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        xpAfterLayout();
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    int xpDp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The dialog used when the popup is not in view mode: back goes to the popup. */
    private final class PopupDialog extends Dialog {
        PopupDialog(Context context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onBackPressed() {
            xpOnBackPressed();
        }
    }

    /** Holds the content and applies the width and height limits. */
    private static final class ImplFrame extends FrameLayout {
        private final BasePopupView owner;

        ImplFrame(Context context, BasePopupView owner) {
            super(context);
            this.owner = owner;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int popupWidth = owner.getPopupWidth();
            int maxWidth = owner.getMaxWidth();
            if (maxWidth <= 0) {
                maxWidth = owner.xpDefaultMaxWidth();
            }
            int maxHeight = owner.getMaxHeight();
            if (popupWidth > 0) {
                int size = MeasureSpec.getSize(widthMeasureSpec);
                int exact = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? popupWidth : Math.min(popupWidth, size);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(exact, MeasureSpec.EXACTLY);
            } else if (maxWidth > 0) {
                widthMeasureSpec = limit(widthMeasureSpec, maxWidth);
            }
            if (maxHeight > 0) {
                heightMeasureSpec = limit(heightMeasureSpec, maxHeight);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        private static int limit(int spec, int max) {
            int mode = MeasureSpec.getMode(spec);
            int size = MeasureSpec.getSize(spec);
            if (mode == MeasureSpec.UNSPECIFIED) {
                return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
            }
            return MeasureSpec.makeMeasureSpec(Math.min(size, max), mode);
        }
    }
}
