/*
 * A base fragment that builds its view once through createView and returns the same rootView on
 * later onCreateView calls. Subclasses must assign rootView inside createView for this reuse to
 * work. context is set in onCreate, before onCreateView, so createView can use it.
 */
package com.telmenia.tools;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/*
*所有fragment的基类
*/
public abstract class FragmentBase extends Fragment {
    protected Context   context  = null;
    protected View      rootView = null;

    protected abstract void afterActivityCreated();
    protected abstract View createView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        afterActivityCreated();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if ( rootView != null )
            return rootView;
        return createView();
    }
}
