/*
 * Shows one wallpaper category as a three-column grid that pages its data from a loader. The pager
 * calls initOnePageData before the fragment is shown, onCreate makes a WallpaperLoader that
 * reports back to this fragment, and onViewCreated wires the grid, the bottom-scroll load-more and
 * the pull-to-refresh, then asks for the first page. Load-more moves to the next page and appends
 * it, while refresh picks a page and replaces the list. Both go through loadAllNetData, and
 * wallpaperSuccessBack or wallpaperFailBack then read the shared flags mDownResh and isNextPager
 * and the page counters to decide whether to clear, append, retry or stop the spinners.
 */
package com.meldanix.nashco.musicedit.wallpagetwidget;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldanix.nashco.musicedit.R;
import com.meldanix.nashco.musicedit.activity.MyWallPaperDetail;
import com.meldanix.nashco.musicedit.tools.MediaFileHelper;
import com.meldanix.nashco.musicedit.tools.PageLoader;
import com.meldanix.nashco.musicedit.tools.WallpaperCallback;
import com.meldanix.nashco.musicedit.tools.WallpaperEntity;
import com.meldanix.nashco.musicedit.tools.WallpaperLoader;
import com.meldanix.nashco.musicedit.widgets.RecycleViewBottom;
import com.meldanix.nashco.musicedit.widgets.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class WallpaperFragmentItem extends Fragment implements WallpaperCallback {

    private View mItemRootView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created in onViewCreated and shared by reference with mWallpaperItemAdapter, so a change
     * here shows only after the adapter is notified.
     */
    private List<WallpaperEntity.DataBean.DataListBean> adapterList;
    private WallpaperItemAdapter mWallpaperItemAdapter;
    private PageLoader mWallPaperDataLoad;
    /**
     * isMaxPage means the list already holds every item. isNextPager means the pending response is
     * appended rather than replacing the list. mDownResh means a load-more request is still
     * outstanding.
     */
    private boolean isMaxPage, isNextPager,mDownResh;
    private TextView mLoadingText;
    private Intent wallPaperDetail;
    private WallpaperTitleBean mWallpaperTitleBean;

    /**
     * indexPage is the page sent to the loader. indexMaxPage stays -1 until the first success
     * without upItem sets it from getAllPage.
     */
    private int indexPage = 1,indexMaxPage = -1;
    /**
     * Page a load-more advances from. A refresh copies its chosen page here, and a failed
     * load-more steps it back one.
     */
    private int beginIndexReshPage = 1;

    /**
     * Total item count from the last success without upItem. Refresh compares the list size
     * against it.
     */
    private int mTotalSize = 0;

    /**
     * Number of grid columns. The footer row also spans this many cells so that it fills a whole
     * row.
     */
    private int spaCount = 3;

    static WallpaperFragmentItem newInstance()
    {
        return new WallpaperFragmentItem();
    }


    /**
     * Resets paging to page 1 and binds the category. The pager calls this on each new instance
     * before returning it, because loadAllNetData reads mWallpaperTitleBean.categoryId.
     */
    void initOnePageData(WallpaperTitleBean oneBean)
    {
        indexPage = 1;
        indexMaxPage = -1;
        beginIndexReshPage = 1;
        mTotalSize = 0;
        mWallpaperTitleBean = oneBean;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(mWallPaperDataLoad == null)
            mWallPaperDataLoad = new WallpaperLoader(this);

        // One intent reused for every click. Its extras are overwritten before each start.
        wallPaperDetail = new Intent(getActivity(),MyWallPaperDetail.class);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated once and reused if the view is asked for again, but onViewCreated
        // still builds a new list and adapter each time.
        if(mItemRootView == null)
            mItemRootView = inflater.inflate(R.layout.layout_wallpager_content,null);

        return mItemRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecycleViewBottom recyclerView = mItemRootView.findViewById(R.id.item_data_content);

        mLoadingText = mItemRootView.findViewById(R.id.my_text_pull_load);
        mSwipeRefreshLayout = mItemRootView.findViewById(R.id.wallpaper_swip_resh);





        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spaCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The position one past the last item is the adapter's footer. With 6 items, position 6
        // gets all 3 spans and sits alone on its own row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(position == adapterList.size())
                    return spaCount;

                return 1;
            }
        });



        adapterList = new ArrayList<>();

        mWallpaperItemAdapter = new WallpaperItemAdapter(adapterList);
        recyclerView.setAdapter(mWallpaperItemAdapter);

        mWallpaperItemAdapter.setOnItemClickListener(new WallpaperItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // i is the position tag set in onBindViewHolder, so it indexes adapterList
                // directly.
                WallpaperEntity.DataBean.DataListBean bean = adapterList.get(i);

                wallPaperDetail.putExtra("class_names",mWallpaperTitleBean.title);
                wallPaperDetail.putExtra("detail_key",bean);
                startActivity(wallPaperDetail);
            }
        });

        recyclerView.setRecycleDownListener(new RecycleViewBottom.RecycleDownListener() {
            @Override
            public void bottomRecycle() {
                // mDownResh blocks overlapping load-more requests until a response clears it. No
                // load-more starts during a refresh, whose answer the loader still waits for.
                if(!mDownResh && !mSwipeRefreshLayout.isRefreshing()) {
                    // The last full response already held every item, so the footer spinner is
                    // turned off and no request is made.
                    if(isMaxPage)
                    {
                        mWallpaperItemAdapter.goMorDataFlag(false);
                        ToastHelper.getInstance().show(R.string.zwmorewallpager);
                        return;
                    }
                    // Must run before loadAllNetData, since it sets the indexPage that gets
                    // requested.
                    bottomResh();

                    mDownResh = true;
                    isNextPager = true;
                    loadAllNetData(true);
                }
            }
        });


        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The loader answers a pending load-more first and drops this refresh.
                if(mDownResh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if(MediaFileHelper.isNetworkConnected()) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    // Asks for page 1 when there are no pages, when every item is shown (including
                    // before any success, since 0 >= 0), or when the last page is reached, and
                    // otherwise asks for the next page. Example: indexMaxPage 3, indexPage 2 and
                    // 42 of 60 items shown gives page 3, whose response replaces the list.
                    if(indexMaxPage == 0)
                    {
                        indexPage = 1;
                    }
                    else
                    {
                        if(adapterList.size() >= mTotalSize)
                        {
                            indexPage = 1;
                        }
                        else
                        {
                            if(indexPage>=indexMaxPage)
                            {
                                indexPage = 1;
                            }
                            else
                            {
                                indexPage++;
                            }
                        }

                    }

                    if(indexPage<=0)
                    {
                        indexPage = 1;
                    }


                    // A later load-more continues from the page this refresh showed.
                    beginIndexReshPage = indexPage;
                    loadAllNetData(false);
                }
                else
                {
                    ToastHelper.getInstance().show(R.string.check_your_network);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });


        // First request replaces the list and shows the loading text while the list is empty.
        loadAllNetData(false);
    }

    /**
     * Advances beginIndexReshPage by one, wraps to 1 once it passes indexMaxPage, then copies it
     * to indexPage. With indexMaxPage 3, a start of 3 gives 1 and a start of 1 gives 2. While
     * indexMaxPage is still -1, any start value wraps to 1.
     */
    private void bottomResh()
    {
        if(beginIndexReshPage>=indexMaxPage)
        {
            beginIndexReshPage = 1;
        }
        else
        {
            beginIndexReshPage++;
        }

        if(beginIndexReshPage<=0)
        {
            beginIndexReshPage = 1;
        }
        indexPage = beginIndexReshPage;
    }

    /**
     * Sets the loading UI, records whether the response should append, and asks the loader for
     * indexPage. The loading text appears only for a replacing load on an empty list.
     */
    private void loadAllNetData(boolean isNext)
    {


        if(isNext)
        {
            mWallpaperItemAdapter.goMorDataFlag(true);
            mLoadingText.setVisibility(View.GONE);
        }
        else
        {
            if(adapterList == null || adapterList.size() == 0)
            {
                mLoadingText.setText(R.string.zwwallpagerloadwalpager);
                mLoadingText.setVisibility(View.VISIBLE);
            }
            else
            {
                mLoadingText.setVisibility(View.GONE);
            }

        }


        // wallpaperSuccessBack reads this to choose between clear and append, so it has to be set
        // before the request is sent.
        isNextPager = isNext;

        int partId = mWallpaperTitleBean.categoryId;
        // -1 is WallpaperTitleBean's default, so a category with no id set sends no request.
        if(-1 == partId)
            return;
        mWallPaperDataLoad.loadPage(isNextPager,partId,indexPage);

    }

    @Override
    public void wallpaperFailBack(int categoryId) {
        // A failed load-more asks for the same page at the next bottom scroll, and a failed
        // refresh stops its spinner.
        if(mDownResh) {
            beginIndexReshPage--;
            mDownResh = false;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // Only a failure for this fragment's own category, while nothing is shown, turns the text
        // into a tap-to-retry message. Otherwise the text and the footer are hidden.
        if(adapterList.size() == 0 && categoryId == mWallpaperTitleBean.categoryId)
        {
            mWallpaperItemAdapter.goMorDataFlag(false);
            mLoadingText.setVisibility(View.VISIBLE);
            mLoadingText.setText(R.string.zwwallperfailload);
            mLoadingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadAllNetData(false);
                }
            });
        }
        else
        {
            mLoadingText.setVisibility(View.GONE);
            mWallpaperItemAdapter.goMorDataFlag(false);
        }
    }

    @Override
    public void wallpaperSuccessBack(int categoryId,List<WallpaperEntity.DataBean.DataListBean> dats,int totalSize,boolean upItem) {

        // Responses for another category are ignored.
        if(categoryId == mWallpaperTitleBean.categoryId) {
            mDownResh = false;
            // An upItem response changes only the items. The page count, the total and isMaxPage
            // stay as they were.
            if (!upItem) {
                indexMaxPage = getAllPage(totalSize);
                mTotalSize = totalSize;
            }

            // A refresh clears first, so the list then holds only the new page, while a load-more
            // appends to it.
            if (!isNextPager) {
                adapterList.clear();
            }


            adapterList.addAll(dats);
            int sizer = adapterList.size();
            mWallpaperItemAdapter.setIndexListSize(sizer);
            mWallpaperItemAdapter.notifyDataSetChanged();

            mLoadingText.setVisibility(View.GONE);

            // With a total of 45, a list of 42 leaves more to load, and a list of 45 sets
            // isMaxPage.
            if (!upItem)
                isMaxPage = sizer >= totalSize;

            mSwipeRefreshLayout.setRefreshing(false);

            if(!upItem)
                mWallpaperItemAdapter.goMorDataFlag(false);

        }
    }

    /**
     * Counts pages of 21 items, rounding up only when there is at least one full page. 45 gives 2
     * full pages plus a remainder of 3, so 3 pages. 21 gives 1 and 10 gives 0, and the refresh
     * path reads 0 as "always ask for page 1".
     */
    private int getAllPage(int allCount)
    {

        //每一页 21个数据

        int pageCount = allCount/21;
        if(pageCount != 0 && allCount%21>0)
            pageCount++;


        return pageCount;
    }

}
