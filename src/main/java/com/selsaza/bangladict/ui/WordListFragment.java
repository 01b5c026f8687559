package com.selsaza.bangladict.ui;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selsaza.bangladict.R;
import com.selsaza.bangladict.service.MainApplicationStore;
import com.selsaza.bangladict.service.WordStore;
import com.selsaza.log4android.Logger;

/* Fragments should avoid communicating directly with each other and by using Activities as a medium*/
public class WordListFragment extends ListFragment {

    private final static Logger log = Logger.getLogger(WordListFragment.class, true);

    // The container Activity must implement this interface so the frag can deliver messages
    public interface OnWordSelectListener {
        /** Called when a list item is selected */
        void onWordSelected(String selectedWord);
        ListAdapter getDisplayingListAdapter();
    }

    /**
     * The host activity, set in onAttach. It supplies the list adapter and receives selections.
     */
    private OnWordSelectListener mCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.verbose("onCreate");
    }

    @Override
    public void onStart() {
        super.onStart();
        log.verbose("onStart");

        // When in two-pane layout, set the listview to highlight the selected list item
        // (We do this during onStart because at the point the listview is available.
        if (getFragmentManager().findFragmentById(R.id.wordlist_fragment) != null) {
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        log.verbose("onAttach");

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast fails for any activity not implementing OnWordSelectListener. It is
            // rethrown with a message naming the activity.
            mCallback = (OnWordSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnWordSelectListener");
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        log.verbose("onActivityCreated");
        // The adapter comes from the host, so the list shows whatever the activity currently
        // exposes.
        setListAdapter(mCallback.getDisplayingListAdapter());
        
        WordStore wordStore = MainApplicationStore.getWordStore();
        
        // If either the favorites or the history list is empty, the short message is shown. The
        // longer instructions appear only when both have entries, with 70 pixels of side padding.
        if(wordStore.getFavoriteWordList().isEmpty() || wordStore.getWordListHistory().isEmpty()){
            setEmptyText("Nothing found in List");
        } else {
            setEmptyText("Continue type your desired word and press Search Button. " +
                    "Definition will be fetched from Internet if not found in local database.\n\n\n\n");
            
            getListView().getEmptyView().setPadding(70 , 0, 70, 0);
        }
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Items are cast to String; an adapter returning any other type throws ClassCastException
        // here.
        String selectedWord = (String) getListAdapter().getItem(position);
        log.debug("onListItemClick, position={}, item={}",position, selectedWord);

        // Notify the parent activity of selected item
        mCallback.onWordSelected(selectedWord);


        // Set the item as checked to be highlighted when in two-pane layout
        getListView().setItemChecked(position, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        log.verbose("onDestroyView");
    }

    @Override
    public void onStop() {
        super.onStop();
        log.verbose("onStop, isRemoving()={}", isRemoving());
    }

    @Override
    public void onPause() {
        super.onPause();
        log.verbose("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        log.verbose("onResume");

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        log.verbose("onDestroy, isRemoving()={}", isRemoving());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        log.verbose("onDetach");
    }

        @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
            log.verbose("onSaveInstanceState");
    }


}
