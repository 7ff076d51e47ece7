/*
 * Lists forum search results for a keyword that the host passes to updateKeyWord. init gets the
 * TiebaAPI instance and wraps an OnDataLoadCallBack in a SearchTiebaCallBack, which is handed to
 * each search request. When data arrives, the result is stored, the ListView adapter is created on
 * the first load, and the list is refreshed. An empty keyword clears the shown names instead of
 * sending a request. updateKeyWord relies on fields set in init, so it needs onCreateView to have
 * run first.
 */
package com.lanrarel.puretie.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.adapter.SearchTiebaAdapter;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.BaseBean;
import com.lanrarel.puretie.api.bean.SearchTiebaBean;
import com.lanrarel.puretie.api.callback.APICallBack;
import com.lanrarel.puretie.api.callback.OnDataLoadCallBack;
import com.lanrarel.puretie.api.callback.SearchTiebaCallBack;
import com.lanrarel.puretie.listener.OnFragmentInteractionListener;

public class SearchTiebaFragment extends Fragment {

    private TiebaAPI tiebaAPI;

    private SearchTiebaAdapter searchTiebaAdapter;

    private OnDataLoadCallBack onSearchTiebaLoad;

    private APICallBack searchTiebaCallBack;

    private OnFragmentInteractionListener mListener;

    private SearchTiebaBean searchTiebaBean;

    private ListView searchTiebaList;

    public static SearchTiebaFragment newInstance() {
        return new SearchTiebaFragment();
    }

    public SearchTiebaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_tieba, container, false);
        findViews(view);
        init();

        return view;
    }

    private void findViews(View view){
        searchTiebaList = (ListView) view.findViewById(R.id.search_tieba_list);
    }

    private void init(){
        tiebaAPI = TiebaAPI.getInstance(getContext());
        onSearchTiebaLoad = new OnDataLoadCallBack(){
            @Override
            public void onLoaded(BaseBean bean) {
                // Each load replaces the stored result, while the adapter is built only once, from
                // the first result, and later loads only notify it.
                searchTiebaBean = (SearchTiebaBean) bean;
                if(searchTiebaList.getAdapter()==null) {
                    searchTiebaAdapter = new SearchTiebaAdapter(getContext(), searchTiebaBean);
                    searchTiebaList.setAdapter(searchTiebaAdapter);
                }
                searchTiebaAdapter.notifyDataSetChanged();
            }
        };
        // The request goes out with this wrapper, which passes the loaded bean on to
        // onSearchTiebaLoad.
        searchTiebaCallBack = new SearchTiebaCallBack(getContext(),onSearchTiebaLoad);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void updateKeyWord(String keyWord){
        // keyWord must not be null; any non-empty text starts a new search.
        if(keyWord.length()>0) {
            tiebaAPI.searchTieba(searchTiebaCallBack, keyWord);
        }else{
            // With no result loaded yet there is nothing to clear. Once a result exists the
            // adapter exists too, because both are set in onLoaded.
            if(searchTiebaBean!=null){
                // Clears the name list of the latest result in place and redraws, without sending
                // a request.
                searchTiebaBean.getFname().clear();
                searchTiebaAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
