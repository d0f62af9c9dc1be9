// Stand-in for the LoadingLayout library (ezy.ui.layout), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package ezy.ui.layout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that shows one of four states over the same area: its content (the children
 * written inside it in the layout, shown at first), a loading spinner, an empty message, or an
 * error message with a retry button that calls the retry listener. Each show* call makes that
 * state the only one visible.
 */
public class LoadingLayout extends FrameLayout {

    private final List<View> contentViews = new ArrayList<>();
    private final ProgressBar loadingView;
    private final TextView emptyView;
    private final LinearLayout errorView;
    private final TextView errorText;
    private final TextView retryButton;
    private OnClickListener retryListener;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);

        emptyView = new TextView(context);
        emptyView.setText("暂无数据");
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyView.setTextColor(0xFF999999);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);

        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(GONE);
        errorText = new TextView(context);
        errorText.setText("加载失败");
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        errorText.setTextColor(0xFF999999);
        errorText.setGravity(Gravity.CENTER);
        errorView.addView(errorText, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        retryButton = new TextView(context);
        retryButton.setText("点击重试");
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        retryButton.setTextColor(0xFF2079ED);
        retryButton.setGravity(Gravity.CENTER);
        int padH = dp(16);
        int padV = dp(8);
        retryButton.setPadding(padH, padV, padH, padV);
        GradientDrawable retryBg = new GradientDrawable();
        retryBg.setStroke(Math.max(1, dp(1)), 0xFF2079ED);
        retryBg.setCornerRadius(dp(4));
        retryButton.setBackground(retryBg);
        retryButton.setClickable(true);
        retryButton.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        });
        LinearLayout.LayoutParams retryLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        retryLp.topMargin = dp(12);
        errorView.addView(retryButton, retryLp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpStates();
    }

    private void setUpStates() {
        collectContent();
        addState(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addState(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addState(errorView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public LoadingLayout setEmptyText(String text) {
        emptyView.setText(text);
        return this;
    }

    public LoadingLayout setErrorText(String text) {
        errorText.setText(text);
        return this;
    }

    public LoadingLayout setRetryText(String text) {
        retryButton.setText(text);
        return this;
    }

    /** Called when the retry button of the error state is clicked. */
    public LoadingLayout setRetryListener(OnClickListener listener) {
        retryListener = listener;
        return this;
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    private void show(View state) {
        ensureStates();
        for (View content : contentViews) {
            content.setVisibility(state == null ? VISIBLE : GONE);
        }
        for (View other : new View[]{loadingView, emptyView, errorView}) {
            other.setVisibility(other == state ? VISIBLE : GONE);
        }
    }

    /** Built in code (not inflated): the children added so far are the content. */
    private void ensureStates() {
        if (loadingView.getParent() == null) {
            setUpStates();
        }
    }

    private void collectContent() {
        contentViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != loadingView && child != emptyView && child != errorView) {
                contentViews.add(child);
            }
        }
    }

    private void addState(View view, LayoutParams lp) {
        if (view.getParent() == null) {
            addView(view, lp);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
