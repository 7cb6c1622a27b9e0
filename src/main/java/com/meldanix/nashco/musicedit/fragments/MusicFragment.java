/*
 * onCreate makes the Handler, the executor and the Intent. onActivityCreated builds both pages and
 * their lists and adapters before onResume first calls loadTaskData. Each resume or page change
 * queues a load of the current page through LocalMusicLoader. requesResultData posts the result to
 * the main thread, where it refills that page's list and clears its busy flag. A tap on a row of
 * either list starts MusicEditActivity with the song's path, title and artist.
 */
package com.meldanix.nashco.musicedit.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meldanix.nashco.musicedit.R;
import com.meldanix.nashco.musicedit.activity.MusicEditActivity;
import com.meldanix.nashco.musicedit.localmusic.LocalMusicLoader;
import com.meldanix.nashco.musicedit.localmusic.SongInfo;
import com.meldanix.nashco.musicedit.fragmentadapter.EditMusicAdapter;
import com.meldanix.nashco.musicedit.fragmentadapter.LocalMusicAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Two pages: local songs at index 0 and edited songs at index 1. Loading runs on a background
 * thread, one load at a time, and results come back through requesResultData.
 */
public class MusicFragment extends Fragment implements ResultCallback<SongInfo>{


    private View mRootView;

    private ViewPager mMusicPage;
    private TabLayout mMusicTable;
    private RecyclerView mLocalRecycleView;
    private RecyclerView mEditRecycleView;
    private TextView mDefaultLocalText;
    private TextView mEditDefaultText;
    private LocalMusicAdapter mLocalMusicAdapter;
    private EditMusicAdapter mEditMusicAdapter;

    /**
     * Created in onCreate on the main thread, so its posts run on the main thread.
     */
    private Handler handler;

    /**
     * Backing list of mEditMusicAdapter. After it is created, it changes only in the post in
     * requesResultData.
     */
    private List<SongInfo> mEditAdapterList;

    private List<SongInfo> mLocalAdapterList;
    /**
     * A single thread, so queued loads run one after another and each one sets resultPage for
     * itself.
     */
    private ExecutorService mBackThread;

    // Per page: a load is queued or running. Set and cleared on the main thread.
    private final boolean[] isDoTask = new boolean[2];

    /**
     * Index of the last page the ViewPager reported as selected. It stays 0 until the first page
     * change.
     */
    private int pageSelect  = 0;

    // The page whose load is running on mBackThread, so the page requesResultData's list is for.
    private int resultPage;

    /**
     * One Intent is reused for every tap, and each tap overwrites all four extras before starting
     * the activity.
     */
    private Intent mMusicIntent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only on the first call. Later calls return the same tree, so onViewCreated
        // finds the same pager and tabs.
        if(mRootView==null){
            mRootView = inflater.inflate(R.layout.music_fragment_layout,null);
        }
        return  mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMusicPage = mRootView.findViewById(R.id.root_refresh_viewpager);
        mMusicTable = mRootView.findViewById(R.id.music_chose_table);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both pages are inflated again on every call, so the recycler views, lists and adapters
        // built from them replace the earlier ones.
        View pageItem = getLayoutInflater().inflate(R.layout.music_local_refresh,null);
        View pageItem2 = getLayoutInflater().inflate(R.layout.music_my_refresh,null);

        mLocalRecycleView = pageItem.findViewById(R.id.music_local_recycle);
        mDefaultLocalText = pageItem.findViewById(R.id.music_default_tv);

        mEditDefaultText = pageItem2.findViewById(R.id.music_my_default_tv);
        mEditRecycleView = pageItem2.findViewById(R.id.music_my_recycle);

        List<View> listAdapter = new ArrayList<>();
        listAdapter.add(pageItem);
        listAdapter.add(pageItem2);

        mMusicPage.setAdapter(new MusicPageAdapter(listAdapter));

        // The root view is reused when the view is recreated, so the listeners are added once.
        mMusicPage.removeOnPageChangeListener(musicPagerCheck);
        mMusicPage.addOnPageChangeListener(musicPagerCheck);

        mMusicTable.removeOnTabSelectedListener(tabSelectedListener);
        mMusicTable.addOnTabSelectedListener(tabSelectedListener);

        // Needs mLocalRecycleView and mEditRecycleView, which are found just above.
        initLocalRecycleView();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        mBackThread = Executors.newSingleThreadExecutor();
        // onCreate runs after the fragment is attached, so getActivity() is the host here.
        mMusicIntent = new Intent(getActivity(),MusicEditActivity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running load and drops queued ones. removeCallbacksAndMessages
        // then drops result posts that have not run yet.
        mBackThread.shutdownNow();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current page on every resume, unless that page's load is still in flight.
        loadTaskData();
    }

    private ViewPager.OnPageChangeListener musicPagerCheck = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Set first, because loadTaskData reads pageSelect to choose the page.
            pageSelect = i;
            // Keeps the tabs in step after a swipe. The tab listener then asks for the page that
            // is already shown.
            mMusicTable.getTabAt(i).select();
            loadTaskData();

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tab index equals page index: tab 0 is the local list and tab 1 the edited list.
            mMusicPage.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

   private void initLocalRecycleView(){
       LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
       layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLocalRecycleView.setLayoutManager(layoutManager);

       mLocalAdapterList = new ArrayList<>();
       mLocalMusicAdapter = new LocalMusicAdapter(mLocalAdapterList);
       mLocalRecycleView.setAdapter(mLocalMusicAdapter);

        //on click listener
       mLocalMusicAdapter.setOnItemClickListener(pos->{
           // pos is the row's tag, an index into mLocalAdapterList as it was when the row was
           // bound.
           SongInfo songInfo = mLocalAdapterList.get(pos);
           mMusicIntent.putExtra("music_path",songInfo.path);
           mMusicIntent.putExtra("titlename",songInfo.title);
           mMusicIntent.putExtra("musicartist",songInfo.artist);
           // edit_type 0 marks a song from the local list.
           mMusicIntent.putExtra("edit_type",0);

           startActivity(mMusicIntent);
       });

       LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
       layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
       // The second list gets its own LayoutManager, since one LayoutManager can serve only one
       // RecyclerView.
       mEditRecycleView.setLayoutManager(layoutManager2);

       mEditAdapterList = new ArrayList<>();
       mEditMusicAdapter = new EditMusicAdapter(mEditAdapterList);
       mEditRecycleView.setAdapter(mEditMusicAdapter);

       //on click listener
       mEditMusicAdapter.setOnItemClickListener(pos->{
           SongInfo songInfo = mEditAdapterList.get(pos);
           mMusicIntent.putExtra("music_path",songInfo.path);
           mMusicIntent.putExtra("titlename",songInfo.title);
           mMusicIntent.putExtra("musicartist",songInfo.artist);
           // edit_type 1 marks an edited song.
           mMusicIntent.putExtra("edit_type",1);

           startActivity(mMusicIntent);
       });

   }



   private void loadTaskData(){
        // Skips the call while a load of the current page is in flight; another page's load
        // still starts. The flag is set here and cleared when requesResultData's post runs.
        int page = pageSelect;
        // Example: on page 1 while page 0 is still loading, isDoTask is {true,false}, so a load of
        // page 1 is queued behind the running one.
        if(isDoTask[page]) return;
        isDoTask[page] = true;

       mBackThread.execute(()->{
           resultPage = page;

           // The page is the one current when the load was queued.
           if(page==0){
               LocalMusicLoader.getInstance().queryLocalSongs(this);
           }else{
               LocalMusicLoader.getInstance().loadCachedSongs(this);
           }
       });
   }

    @Override
    public void requesResultData(List<SongInfo> resultList) {
        // Called on mBackThread by the load of resultPage; the result goes to that page's list
        // whichever page is current when the post runs.
        int page = resultPage;
        // handler is null only before onCreate, and a result that arrives then is dropped.
        if(handler==null) return;

        handler.post(()->{
            // Cleared first, so a later resume or page change can start a new load of this page
            // even when the result is empty.
            isDoTask[page] = false;
            if(page==0){
                // A null or empty result keeps the previous rows and makes the default text
                // visible.
                if(resultList!=null&&resultList.size()>0){
                    mDefaultLocalText.setVisibility(View.GONE);
                    // Cleared and refilled in place, because the adapter holds this same list
                    // object.
                    mLocalAdapterList.clear();
                    mLocalAdapterList.addAll(resultList);
                    mLocalMusicAdapter.notifyDataSetChanged();
                }else{
                    mDefaultLocalText.setVisibility(View.VISIBLE);
                    mDefaultLocalText.setText("No Data");
                }
            }else{
                if(resultList!=null&&resultList.size()>0){
                    mEditDefaultText.setVisibility(View.GONE);
                    mEditAdapterList.clear();
                    mEditAdapterList.addAll(resultList);
                    mEditMusicAdapter.notifyDataSetChanged();

                }else{
                    mEditDefaultText.setVisibility(View.VISIBLE);
                    mEditDefaultText.setText("No Data");
                }
            }
        });

    }

    /**
     * Null until onViewCreated has run.
     */
    public ViewPager getmMusicPage() {
        return mMusicPage;
    }
}
