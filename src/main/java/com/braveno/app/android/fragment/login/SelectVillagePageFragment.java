/*
 * Shows the villages of a stored city in a list and lets the user pick one, which becomes the
 * application's current village. Villages come from a Retrofit call keyed by the saved city
 * string, and each outcome posts a state code through mHandler, which switches the
 * VaryViewHelperController between loading, empty, error and content views. A floating search view
 * filters the loaded adapter data locally by case-insensitive substring and lists matches as
 * suggestions. A picked row or suggestion either pops back to the caller, posting
 * SetVillageNameEvent, or opens HomeActivity. Picking a new city through request code 113 saves it
 * and reloads the list.
 */
package com.braveno.app.android.fragment.login;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.mypopsy.widget.FloatingSearchView;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.anim.StretchAnimation;
import com.braveno.app.android.common.anim.StretchAnimationUtil;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.OneVillage;
import com.braveno.app.android.entity.SearchResult;
import com.braveno.app.android.entity.VillagesEntity;
import com.braveno.app.android.event.SetVillageNameEvent;
import com.braveno.app.android.fragment.adapter.ArrayRecyclerAdapter;
import com.braveno.app.android.fragment.adapter.VillagetAdapter;
import com.braveno.app.android.fragment.base.BaseItemAnimator;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.OnItemClickListener;
import com.braveno.app.android.fragment.listener.SearchController;
import com.braveno.app.android.fragment.main.setting.AuthSelectAddressFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 类描述：选择小区页面
 */
public class SelectVillagePageFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener, ActionMenuView.OnMenuItemClickListener, SearchController.Listener {
    private RecyclerView mRecy;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView skipTV, signupAndLoginTV;
    private VillagetAdapter mAdapter;
    /**
     * State codes sent as Message.what to mHandler; VIEW_NORMAL restores the content view, the
     * negative ones pick the empty, loading or error view.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;
    /**
     * Running sum of vertical scroll deltas; scrolling down 120 then up 120 gives 0, so mInAtTop
     * becomes true again.
     */
    private int mScrollTotal;
    private boolean mInAtTop = true;
    private VaryViewHelperController helperController;
    /**
     * True when opened with newInstance(true); switches both exits from launching HomeActivity to
     * popping back.
     */
    private boolean isFromHome;
    private FloatingSearchView mSearchView;
    private SearchAdapter mSearchAdapter;
    private StretchAnimation stretchanimation;
    /**
     * Last list returned by the server; positions in the list adapter index into it, and
     * loadVillages reuses it when it is non-empty.
     */
    private List<OneVillage> villagesList;

    private static final String ARG_MSG = "arg_msg";

    /**
     * Sets no arguments, so onCreate reads isFromHome as false.
     */
    public static SelectVillagePageFragment newInstance() {
        return new SelectVillagePageFragment();
    }

    public static SelectVillagePageFragment newInstance(boolean isFromHome) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_MSG, isFromHome);
        SelectVillagePageFragment fragment = new SelectVillagePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing key both default to false.
        isFromHome = getArguments() != null && getArguments().getBoolean(ARG_MSG, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views and data are dropped with the view; mHandler is emptied so a pending state message
        // cannot reach helperController after it is nulled here.
        skipTV = null;
        signupAndLoginTV = null;
        mRefreshLayout = null;
        mAdapter = null;
        if (villagesList != null) {
            villagesList.clear();
        }
        villagesList = null;
        helperController = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_select_village_page;
    }

    @Override
    protected void setUpView() {
        mRefreshLayout = (SwipeRefreshLayout) $(R.id.refresh_layout);
        mRecy = (RecyclerView) $(R.id.recy);
        skipTV = (TextView) $(R.id.skip_tv);
        skipTV.setOnClickListener(this);
        signupAndLoginTV = (TextView) $(R.id.signup_login_tv);
        signupAndLoginTV.setOnClickListener(this);
        // From the home screen the two buttons read as cancel and switch-city instead of skip and
        // sign up.
        if (isFromHome) {
            skipTV.setText("取消");
            signupAndLoginTV.setText("切换城市");
        }
        mSearchView = (FloatingSearchView) $(R.id.search);
    }


    /**
     * Wraps the exception's simple class name in red bold font tags followed by its message; an
     * IOException with message "timeout" gives "<font color='red'><b>IOException:</b></font>
     * timeout".
     */
    private SearchResult getErrorResult(Throwable e) {
        String errorMessage = "<font color='red'><b>" + e.getClass().getSimpleName() + ":</b></font> ";
        errorMessage += e.getMessage();
        return new SearchResult(errorMessage);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The controller must exist before mHandler handles the loading message queued next, since
        // handleMessage calls it directly.
        helperController = createCaseViewHelperController();
        mHandler.sendEmptyMessage(VIEW_LOADING);
        mRefreshLayout.setOnRefreshListener(this);
        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecy.setHasFixedSize(true);
        // Half a dip in pixels, truncated by the cast: at density 2.0 this is 1 px, at density 1.0
        // it is 0 px.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds the gap only below each row, acting as a thin divider.
                outRect.set(0, 0, 0, space);
            }
        });
        mAdapter = new VillagetAdapter(_mActivity);
        mRecy.setAdapter(mAdapter);
        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollTotal += dy;
                // Any net upward scroll back to or past the start counts as being at the top.
                mInAtTop = (mScrollTotal <= 0);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (isFromHome) {
                    // Positions map straight into villagesList because the adapter's data was set
                    // from that list.
                    SampleApplicationLike.getInstances().setCurrentVillage(villagesList.get(position));
                    EventBus.getDefault().post(new SetVillageNameEvent());
                    pop();
                } else {
                    SampleApplicationLike.getInstances().setCurrentVillage(villagesList.get(position));
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                    getActivity().finish();
                }
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });

        // Shows cached villages if present, otherwise starts the network fetch.
        loadVillages();

        // The search controller filters what the list adapter already holds, so it needs mAdapter
        // set above.
        mSearch = new LocalSearchController();

        mSearch.setListener(this);
        mSearchView.setOnMenuItemClickListener(this);
        mSearchAdapter = new SearchAdapter();
        mSearchView.setAdapter(mSearchAdapter);
        mSearchView.setItemAnimator(new CustomSuggestionItemAnimator(mSearchView));
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSearchAction(CharSequence currentQuery) {
                // Submitting the query only deactivates the search view; filtering already
                // happened while typing.
                mSearchView.setActivated(false);
            }
        });

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LLog.__func__();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Suggestions are searched only while the view is active and the text is
                // non-empty; the clear button follows the same condition.
                showClearButton(s.length() > 0 && mSearchView.isActivated());
                if (s.length() > 0 && mSearchView.isActivated())
                    search(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        mSearchView.setOnSearchFocusChangedListener(new FloatingSearchView.OnSearchFocusChangedListener() {
            @Override
            public void onFocusChanged(boolean focused) {
                if (focused) {
                    if (stretchanimation == null) {
                        // Built once, on the first focus change, from the recycler height at that
                        // moment and 66 dp converted to pixels (198 px at density 3), then reused
                        // for later focus changes.
                        stretchanimation = new StretchAnimationUtil().initStretchAnimation(getActivity(), mRecy.getHeight(), (int) (SampleApplicationLike.DENSITY_FLOAT * 66));
                    }
                    stretchanimation.startAnimation(mSearchView);
                } else {
                    if (stretchanimation == null) {
                        stretchanimation = new StretchAnimationUtil().initStretchAnimation(getActivity(), mRecy.getHeight(), (int) (SampleApplicationLike.DENSITY_FLOAT * 66));
                    }
                    stretchanimation.startAnimation(mSearchView);
                }
                // The clear button shows only when focus is gained with text already present.
                boolean isEmpty = mSearchView.getText().length() == 0;
                showClearButton(focused && !isEmpty);
                if (!focused) showProgressBar(false);
            }
        });
        // Starts the search field with empty text.
        mSearchView.setText(null);

    }

    @Override
    public void onRefresh() {
        // Shared by swipe-to-refresh, the retry click on state views and a city change; shows the
        // spinner and loading view, then refetches.
        mRefreshLayout.setRefreshing(true);
        mHandler.sendEmptyMessage(VIEW_LOADING);
        getVillages();
    }

    private void scrollToTop() {
        mRecy.smoothScrollToPosition(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Skipping goes home without setting a village; from the home screen it just pops.
            case R.id.skip_tv:
                if (isFromHome)
                    pop();
                else {
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                    getActivity().finish();
                }
                break;
            case R.id.signup_login_tv:
                // The city picker answers with request code 113, handled in onFragmentResult.
                startForResult(AuthSelectAddressFragment.newInstance(113), 113);
                break;
        }


    }

    private VaryViewHelperController createCaseViewHelperController() {
        // Each getView call inflates a fresh view, so the error, network error and poor network
        // slots get three separate copies of the error layout.
        return new VaryViewHelperController.Builder()
                .setContentView(mRecy)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener)
                .build();
    }

    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * Maps a state code to a freshly inflated layout; any unknown code, VIEW_NORMAL included,
     * falls back to the error layout.
     */
    private View getView(int view) {
        switch (view) {
            case VIEW_EMPTY:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
            case VIEW_LOADING:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
            case VIEW_ERROR:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
            default:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
        }
    }


    private void loadVillages() {
        LLog.__func__();
        // villagesList survives only until onDestroyView nulls it, so a recreated view normally
        // fetches again.
        if (villagesList != null && villagesList.size() > 0) {
            mHandler.sendEmptyMessage(VIEW_NORMAL);
            mAdapter.setDatas(villagesList);
            mAdapter.notifyDataSetChanged();
        } else {
            getVillages();

        }
    }

    private void saveVillages(List<OneVillage> villages) {
    }


    private void getVillages() {
        // Reads the city under the same key that onFragmentResult writes after a city is picked.
        RetrofitUtils.createService()
                .findVillagesbyLocation(SampleApplicationLike.getInstances().getString("select_hm_city22"))
                .enqueue(new retrofit2.Callback<VillagesEntity>() {
            @Override
            public void onResponse(Call<VillagesEntity> call, Response<VillagesEntity> response) {
                LLog.__func__();
                // The response can arrive after onDestroyView has nulled these fields; returning
                // avoids touching a destroyed view.
                if (mRefreshLayout == null || mAdapter == null) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                // Only a 200 response with a non-null body and a non-empty data list shows
                // content; a non-200 code, a null body, null data or an empty list all show the
                // empty view.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        villagesList = response.body().getData();
                        if (villagesList == null) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else if (villagesList.size() == 0) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);

                        } else {
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                            mAdapter.setDatas(villagesList);
                            // Announces the rows as newly inserted at the front; for 5 villages,
                            // positions 0 through 4.
                            mAdapter.notifyItemRangeInserted(0, villagesList.size());
                            saveVillages(villagesList);
                        }
                    } else {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<VillagesEntity> call, Throwable t) {
                // Same guard against a view already destroyed; on failure the error view shows and
                // a snackbar reports that the server could not be reached.
                if (mRefreshLayout == null) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Runs on the thread that created the fragment, so the state switch happens after the current
     * work returns.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The picked city name is stored, then the list reloads for that city.
        if (requestCode == 113 && resultCode == RESULT_OK) {
            if (data != null) {
                String name = data.getString("name");
                // Stored under the key getVillages reads, so the refresh below fetches villages
                // for the new city.
                SampleApplicationLike.getInstances().saveString("select_hm_city22", name);
                onRefresh();

            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSearch.cancel();
        // Detaching the adapter releases the list rows before the recycler reference is dropped.
        mRecy.setAdapter(null);
        mRecy = null;
    }

    //==============================================================================================
    // Search

    private SearchController mSearch;

    private void search(String newQuery) {
        // Runs the local filter for the already trimmed query; results come back synchronously
        // through onSearchResults.
        showProgressBar(mSearchView.isActivated());
        mSearch.search(newQuery);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Clearing empties the text and suggestions; notifications are paused so the clear fires a
        // single notifyDataSetChanged. Any item click is reported as handled.
        if (item.getItemId() == R.id.menu_clear) {
            mSearchView.setText(null);
            mSearchView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            mSearchAdapter.setNotifyOnChange(false);
            mSearchAdapter.clear();
            mSearchAdapter.notifyDataSetChanged();
        }

        return true;
    }

    @Override
    public void onSearchStarted() {
        LLog.__func__();
    }

    @Override
    public void onSearchResults(SearchResult... results) {
        // Notifications stay off during clear and addAll so the view gets one refresh; a null
        // results array leaves the list empty.
        mSearchAdapter.setNotifyOnChange(false);
        mSearchAdapter.clear();
        if (results != null)
            mSearchAdapter.addAll(results);
        mSearchAdapter.setNotifyOnChange(true);
        mSearchAdapter.notifyDataSetChanged();
        showProgressBar(false);
    }

    @Override
    public void onSearchError(Throwable error) {
        // An error becomes a single suggestion row holding the formatted message.
        onSearchResults(getErrorResult(error));
    }

    private void onItemClick(SearchResult result) {
        mSearchView.setActivated(false);
        LLog.__func__();
        if (isFromHome) {
            // Turns the suggestion title back into a list position through the adapter, then takes
            // the village at that position from villagesList; both exits then match a direct row
            // tap.
            SampleApplicationLike.getInstances().setCurrentVillage(villagesList.get(mAdapter.getPositionWithName(result.title)));
            EventBus.getDefault().post(new SetVillageNameEvent());
            pop();
        } else {
            SampleApplicationLike.getInstances().setCurrentVillage(villagesList.get(mAdapter.getPositionWithName(result.title)));
            startActivity(new Intent(getActivity(), HomeActivity.class));
            getActivity().finish();
        }

    }

    @SuppressWarnings("ConstantConditions")
    private void showClearButton(boolean animate) {
        MenuItem clearButton = mSearchView.getMenu().findItem(R.id.menu_clear);
        clearButton.setVisible(animate);
    }

    private void showProgressBar(boolean animate) {
    }


    //==============================================================================================
    // RecyclerView Search Suggestion Adapters

    private class SearchAdapter extends ArrayRecyclerAdapter<SearchResult, SuggestionViewHolder> {

        private LayoutInflater inflater;

        SearchAdapter() {
            // Ids equal positions, so after a refresh the id follows the row slot, not the
            // suggestion it shows.
            setHasStableIds(true);
        }

        @Override
        public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // The inflater is created once from the first parent's context and reused.
            if (inflater == null)
                inflater = LayoutInflater.from(parent.getContext());

            return new SuggestionViewHolder(
                    inflater.inflate(R.layout.item_suggestion, parent, false));
        }

        @Override
        public void onBindViewHolder(SuggestionViewHolder holder, int position) {
            holder.bind(getItem(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private class SuggestionViewHolder extends RecyclerView.ViewHolder {


        final ImageView right;
        final TextView text;

        private SuggestionViewHolder(View itemView) {
            super(itemView);

            right = (ImageView) itemView.findViewById(R.id.icon_end);
            text = (TextView) itemView.findViewById(R.id.text);

            itemView.findViewById(R.id.text_container)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the result at the holder's current adapter position when
                            // tapped, not the one it was bound to.
                            onItemClick(mSearchAdapter.getItem(getAdapterPosition()));
                        }
                    });

            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the suggestion into the field; the text watcher then searches again
                    // if the view is active.
                    mSearchView.setText(text.getText());
                }
            });

        }

        void bind(SearchResult result) {
            text.setText(result.title);

        }
    }

    private class LocalSearchController implements SearchController {
        private SearchController.Listener mListener;

        @Override
        public void setListener(SearchController.Listener listener) {
            mListener = listener;
        }

        @Override
        public void search(String newQuery) {
            // Filters the adapter's current data; this local villagesList shadows the field of the
            // same name.
            List<OneVillage> villagesList = mAdapter.getData();
            List<OneVillage> filteredModelList = filter(villagesList, newQuery);
            SearchResult[] searchResults = new SearchResult[filteredModelList.size()];
            {
                for (int i = 0; i < filteredModelList.size(); i++) {
                    // Suggestions keep list order and hold only village names.
                    searchResults[i] = new SearchResult(filteredModelList.get(i).getVillageName());
                }
            }
            mListener.onSearchResults(searchResults);

        }


        private List<OneVillage> filter(List<OneVillage> models, String query) {
            // Lowercased in the default locale on both sides; "Park" matches "Green Park Estate".
            // A query that trimmed down to empty, such as three spaces, matches every village,
            // since contains("") is true.
            final String lowerCaseQuery = query.toLowerCase();

            final List<OneVillage> filteredModelList = new ArrayList<>();
            for (OneVillage model : models) {
                final String text = model.getVillageName();
                if (text.toLowerCase().contains(lowerCaseQuery)) {
                    filteredModelList.add(model);
                }
            }
            return filteredModelList;
        }


        @Override
        public void cancel() {

        }
    }

    private class CustomSuggestionItemAnimator extends BaseItemAnimator {
        /**
         * Adds decelerate so rows settle gently; removes accelerate so rows leave quickly.
         */
        private final Interpolator INTERPOLATOR_ADD = new DecelerateInterpolator(3f);
        private final Interpolator INTERPOLATOR_REMOVE = new AccelerateInterpolator(3f);
        private final FloatingSearchView mSearchView;

        private CustomSuggestionItemAnimator(FloatingSearchView searchView) {
            mSearchView = searchView;
            // With a 150 ms add duration each row's start is delayed by 75 ms times its position,
            // so row 3 starts after 225 ms, giving a top-down cascade.
            setAddDuration(150);
            setRemoveDuration(150);
        }

        @Override
        protected void preAnimateAdd(RecyclerView.ViewHolder holder) {
            // Rows added while the search view is inactive get no start offset.
            if (!mSearchView.isActivated())
                return;

            ViewCompat.setTranslationX(holder.itemView, 0);
            // New rows start one row height above their place and fully transparent, then slide
            // down and fade in.
            ViewCompat.setTranslationY(holder.itemView, -holder.itemView.getHeight());
            ViewCompat.setAlpha(holder.itemView, 0);
        }

        @Override
        protected ViewPropertyAnimatorCompat onAnimateAdd(RecyclerView.ViewHolder holder) {
            // Returns null for an inactive search view, leaving that case to BaseItemAnimator.
            if (!mSearchView.isActivated())
                return null;

            return ViewCompat.animate(holder.itemView)
                    .translationY(0)
                    .alpha(1)
                    .setStartDelay(getAddDuration() / 2 * holder.getLayoutPosition())
                    .setInterpolator(INTERPOLATOR_ADD);
        }

        @Override
        public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            //no matter what, we don't want move animations
            dispatchMoveFinished(holder);
            // Returning false signals no pending move animation, since the move was already
            // reported finished.
            return false;
        }

        @Override
        protected ViewPropertyAnimatorCompat onAnimateRemove(RecyclerView.ViewHolder holder) {
            // Removed rows only fade out, starting at once.
            return ViewCompat.animate(holder.itemView)
                    .alpha(0)
                    .setStartDelay(0)
                    .setInterpolator(INTERPOLATOR_REMOVE);
        }
    }
}
