/*
 * Base fragment for login screens that loads its data once, lazily, and caches its inflated root
 * view across view recreation. It also keeps subclass state in its arguments Bundle. loadData runs
 * the first time the fragment is both user-visible and past onActivityCreated, whichever comes
 * last. State from fillExtras is stored in the arguments when the view is destroyed or state is
 * saved. On the next onActivityCreated that state goes to restoreExtras in place of initData. The
 * host must be a LoginBaseActivity.
 */
package com.norvarel.open.biz.login.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import org.greenrobot.eventbus.EventBus;

public abstract class LoginBaseFragment extends Fragment {
    public View rootView;
    protected LoginBaseActivity loginActivity;

    private boolean dataLoaded;
    private boolean viewCreated;

    private void tryLoadData() {
        // In a ViewPager, an off-screen page gets setUserVisibleHint(false), so onActivityCreated
        // sets viewCreated but skips loading. Swiping to the page calls setUserVisibleHint(true),
        // and loadData runs then. dataLoaded is never reset, so later visibility changes do not
        // reload.
        if (this.getUserVisibleHint() && this.viewCreated && !this.dataLoaded) {
            this.loadData();
            this.dataLoaded = true;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs only when the arguments hold no saved extras; with null arguments it runs
        // on every call.
        if (!this.tryRestoreExtras()) {
            this.initData();
        }

        this.viewCreated = true;
        this.tryLoadData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof LoginBaseActivity)) {
            throw new RuntimeException(activity.toString() + "must extends LoginBaseActivity!");
        }
        this.loginActivity = (LoginBaseActivity) activity;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The support Fragment's onAttach(Context) calls onAttach(Activity) when the host is an
        // Activity, so the type check there runs before this cast.
        this.loginActivity = (LoginBaseActivity) activity;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            throw new IllegalArgumentException("setContentViewLayoutId() returned 0, which is not allowed");
        } else {
            // Inflated once per fragment instance, and initViews runs only then. On later calls
            // the cached view is detached from its old parent, since adding a view that still has
            // a parent throws.
            if (this.rootView == null) {
                this.rootView = inflater.inflate(layoutId, container, false);
                initViews();
            } else {
                ViewParent parent = this.rootView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(this.rootView);
                }
            }
            return rootView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        System.gc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.saveExtras();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.saveExtras();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.tryLoadData();
    }

    protected abstract int getLayoutId();

    protected void initData() {
    }

    protected abstract void initViews();

    Bundle extras;

    private void saveExtras() {
        // Fresh state is collected only while the view exists; otherwise the last collected extras
        // are written again. Nothing is stored when there are no arguments.
        if (this.getView() != null) {
            this.extras = this.collectExtras();
        }

        if (this.extras != null) {
            Bundle arguments = this.getArguments();
            if (arguments != null) {
                arguments.putBundle("field_extras", this.extras);
            }

        }
    }

    private boolean tryRestoreExtras() {
        boolean bRet = false;
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.extras = arguments.getBundle("field_extras");
            if (this.extras != null) {
                this.dispatchExtras();
                bRet = true;
            }
        }

        return bRet;
    }

    private void dispatchExtras() {
        if (this.extras != null) {
            this.restoreExtras(this.extras);
        }

    }

    protected void fillExtras(Bundle outState) {
    }

    protected void restoreExtras(Bundle savedState) {
    }

    private Bundle collectExtras() {
        Bundle bundle = new Bundle();
        this.fillExtras(bundle);
        return bundle;
    }

    protected abstract void loadData();
}
