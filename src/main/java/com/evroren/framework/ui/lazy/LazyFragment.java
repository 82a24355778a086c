package com.evroren.framework.ui.lazy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 支持懒加载的Fragment实现类
 */
public abstract class LazyFragment extends Fragment {

    private boolean viewCreated;
    /**
     * Starts true and is reset in onCreateView, so each newly created view loads once.
     */
    private boolean needsLoad = true;
    /**
     * Starts false, so nothing loads until setUserVisibleHint(true) or onHiddenChanged(false) is
     * called.
     */
    private boolean visibleToUser;
    /**
     * Stays set until a load actually runs, so a request made while hidden fires at the next
     * moment the view exists and is visible.
     */
    private boolean forceLoad = false;

    public String title;

    /**
     * Called to do initial creation of a fragment. This is called after onAttach(Activity) and
     * before onCreateView(LayoutInflater, ViewGroup, Bundle).
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // handleArguments runs only for a non-empty bundle.
        if (arguments != null && arguments.size() > 0) {
            handleArguments(arguments);
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view. This is optional, and
     * non-graphical fragments can return null (which is the default implementation). This will be
     * called between onCreate(Bundle) and onActivityCreated(Bundle).
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // needsLoad is set before createView and viewCreated after it, so loadIfReady here calls
        // loadData only once the subclass views exist.
        needsLoad = true;
        View view = createView(inflater, container, savedInstanceState);
        viewCreated = true;
        loadIfReady();
        return view;
    }

    /**
     * Set a hint to the system about whether this fragment's UI is currently visible to the user.
     * This hint defaults to true and is persistent across fragment instance state save and restore.
     * An app may set this to false to indicate that the fragment's UI is scrolled out of visibility
     * or is otherwise not directly visible to the user. This may be used by the system to prioritize
     * operations such as fragment lifecycle updates or loader ordering behavior.
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the stored hint back after super. A hint that arrives before onCreateView only
        // records visibility, and onCreateView then triggers the load.
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * Called when the hidden state (as returned by isHidden() of the fragment has changed. Fragments
     * start out not hidden; this will be called whenever the fragment changes state from that.
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {
        visibleToUser = true;
        loadIfReady();
    }

    /**
     * Hiding neither cancels a running load nor resets needsLoad; it only blocks the next load.
     */
    protected void onInvisible() {
        visibleToUser = false;
    }

    protected void loadIfReady() {
        // All three conditions must hold. Both flags are cleared before loadData, so a loadIfReady
        // call made from loadData does not load again.
        if (isViewCreated() && isVisibleToUser() && (forceLoad || isNeedsLoad())) {
            forceLoad = false;
            needsLoad = false;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Blocks loads after the view is gone. needsLoad is restored in the next onCreateView.
        viewCreated = false;
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    /**
     * @param forceLoad
     */
    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    public boolean isNeedsLoad() {
        return needsLoad;
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    /**
     * 初始化控件,创建View
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState);


    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * Override this to do your own Bundle-arguments handling. For intance:
     * get*() from bundle on fragment creation.
     * or:
     * get*() from bundle while fragment was re-created
     *
     * @param bundle Bundle
     */
    public void handleArguments(Bundle bundle) {
    }

    /**
     * 获取Fragment标题时，如果title变量为空，将调用setupTitle()方法为title赋值!
     *
     * @param title 标题名字
     */
    protected abstract void setupTitle(String title);

    public String getTitle() {
        // setupTitle is expected to assign the title through setTitle, and it is called again on
        // every getTitle while title stays null. An empty title skips it and yields "".
        if (title == null) setupTitle(null);
        return TextUtils.isEmpty(title) ? "" : title;
    }

    /**
     * 设置Fragment标题
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
