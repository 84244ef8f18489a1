/*
 * Base class for fragments that keep one inflated view across view re-creation and run the
 * subclass's getResumeData when the fragment is visible and past onActivityCreated. Subclasses
 * give the layout through setView and one-time setup through init, which runs only on first
 * inflation. Butter Knife is bound again on every onCreateView and unbound in onDestroyView, while
 * the cached view survives. mActivity holds the host between onAttach and onDetach.
 */
package com.cyrivo.client.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyrivo.client.android.view.SwftBaseActivity;

/**
 * Fragment的基类
 */
public abstract class BaseFragment2 extends Fragment {
    protected Context mContext;
    protected SwftBaseActivity mActivity;
    protected LayoutInflater inflater;

    private View rootView; //缓存Fragment view
    protected boolean isViewInitiated; //标识Fragment视图已经初始化
    protected boolean isDataInitiated; //标识Fragment数据已经初始化

    private Unbinder unbinder;//用于解除butterknife绑定

    /**
     * 可见状态变化时尝试加载数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        prepareFetchData();
    }

    /**
     * 标记视图已初始化，并尝试加载数据
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true; //初始化view
        prepareFetchData();
    }

    public boolean prepareFetchData() {
        // isDataInitiated 确保数据只会被加载一次，需要重新加载时调用prepareFetchData(true)
        return prepareFetchData(false);
    }

    public boolean prepareFetchData(boolean forceUpdate) {
        // All three must hold. For example, setUserVisibleHint(true) arriving before
        // onActivityCreated finds isViewInitiated false and does nothing, and the later
        // onActivityCreated call then loads.
        if (getUserVisibleHint() && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            getResumeData();
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    /**
     * 加载数据
     */
    public abstract void getResumeData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a SwftBaseActivity.
        mActivity = (SwftBaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();

        //复用已创建的视图，只在首次创建时初始化
        if (rootView == null) {
            rootView = inflater.inflate(setView(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
            init(rootView);
        } else {
            // Binding is redone on the cached view because onDestroyView unbinds it each time.
            unbinder = ButterKnife.bind(this, rootView);
        }

        //将缓存的View从原父控件中移除
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            // A view can have only one parent, so the new container could not add the cached view
            // while the old one still holds it.
            group.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * 封装的fragment刷新
     */

    public void reFreshFragment(String content) {

    }

    /**
     * 添加视图
     */
    protected abstract int setView();

    /**
     * 初始化
     */
    protected abstract void init(View mainBlock);

}
