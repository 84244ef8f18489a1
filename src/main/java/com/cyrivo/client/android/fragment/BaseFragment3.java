/*
 * Declares an abstract Fragment base whose subclasses must supply two hooks: one that sets up the
 * page's views and one that loads its data.
 */
package com.cyrivo.client.android.fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment3 extends Fragment {

    // ================================================================================================
    // view init

    /**
     * 初始化页面控件
     */
    public abstract void bindViews();

    /**
     * 加载数据
     */
    public abstract void loadData();
}
