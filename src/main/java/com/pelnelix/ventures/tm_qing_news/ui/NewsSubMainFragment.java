/*
 * Reads a JSON category list saved in shared preferences for the plate given in the arguments,
 * filters it, and builds a tab strip (MagicIndicator with a CommonNavigator) over a ViewPager with
 * one page per remaining category. When four or fewer categories remain, per-tab margins are
 * worked out first and shared with every tab view through marginRespList. When the IS_SLIDE
 * argument is set, a CountDownTimer moves the pager forward every slideTime seconds while the
 * fragment is visible; a touch on the pager pauses it and lifting the finger starts a new one.
 * Selecting a page in this pager or in a parent ViewPager releases GSY video playback.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TMNewsMainAdapter;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsMainCallback;
import com.pelnelix.ventures.tm_qing_news.common.CategoryHelper;
import com.pelnelix.ventures.tm_qing_news.common.NewsUtils;
import com.pelnelix.ventures.tm_qing_news.common.StatisticsManager;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.IndicatorMarginResp;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory.Category;
import com.pelnelix.ventures.tm_qing_news.web.FragmentBackHelper;
import com.pelnelix.ventures.tm_qing_news.widget.DisPatchViewPager;
import com.pelnelix.ventures.tm_qing_news.widget.NewsTagTitleView;
import com.pelnelix.ventures.tools.TMSharedP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class NewsSubMainFragment extends TMFragment implements TMNewsMainCallback {

    /**
     * Argument keys: IS_SLIDE turns auto-sliding on and SLIDE_TIME gives its interval in seconds,
     * both read in onViewCreated.
     */
    public static final String IS_SLIDE = "is_slide";
    public static final String SLIDE_TIME = "slide_TIME";
    public static final String CATEGORY_LIST = "category_list";

    private MagicIndicator magicIndicator;
    private DisPatchViewPager mViewPager;

    private boolean isSlide;
    /**
     * Seconds between auto-slide steps; whenever arguments are present it is overwritten by
     * bundle.getInt(SLIDE_TIME).
     */
    private int slideTime = 5;
    private int themeColor;
    /**
     * Set only on the path where four or fewer categories remain and tab margins are computed.
     */
    private boolean openAverage;
    /**
     * True between a touch down and the matching touch up on the pager, so becoming visible does
     * not restart sliding while a finger is down.
     */
    private boolean userHaveAction = false;
    private PagerNavigator pagerNavigator;
    private CountDownTimer countDownTimer;
    private Typeface mTypeface;

    /**
     * Holds one margin entry per tab only when the tabs fit the screen width, and stays empty
     * otherwise; each NewsTagTitleView receives the whole list along with its index.
     */
    private List<IndicatorMarginResp> marginRespList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_sub_main, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //初始化基本组件，ViewPager和MagicIndicator
        magicIndicator = view.findViewById(R.id.magic_indicator);
        mViewPager = view.findViewById(R.id.news_view_pager);
        themeColor = ServerConfig.getThemeColor(view.getContext());

        // Without arguments no categories are loaded, so pagerNavigator stays null and no tabs are
        // built.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isSlide = bundle.getBoolean(IS_SLIDE);
            slideTime = bundle.getInt(SLIDE_TIME);
            int platePosition = bundle.getInt("plate_id", 0);
            // The key is built from the plate position, so plate_id 3 reads "news_sub_3" from the
            // "news_sub" store.
            String categoryList = TMSharedP.getString(view.getContext(), "news_sub", "news_sub_" + platePosition);
            loadCategory(categoryList);
        }
        // The guards on userHaveAction make repeated down events cancel the timer just once, and
        // an up event restart it just once.
        mViewPager.setActionListener(new DisPatchViewPager.UserActionListener() {
            @Override
            public void onActionDown() {
                if (!userHaveAction) {
                    userHaveAction = true;
                    if (isSlide && countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            }

            @Override
            public void onActionUp() {
                if (userHaveAction) {
                    userHaveAction = false;
                    if (isSlide) {
                        // startAnim builds a fresh timer; the old one was already cancelled on the
                        // down event.
                        startAnim();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getContext() != null) {
            try {
                // If the font asset cannot be loaded, the exception is swallowed and mTypeface
                // stays null.
                mTypeface = Typeface.createFromAsset(getContext().getAssets(), "TitleFont.ttc");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Parses the stored JSON into categories, drops those that are hidden or whose page class is
     * not on the classpath, resolves a fragment name for each one kept, then picks the tab layout
     * path based on how many remain.
     */
    private void loadCategory(String category) {
        if (TextUtils.isEmpty(category)) {
            return;
        }
        try {
            Gson gson = new Gson();
            Category[] categories = gson.fromJson(category, Category[].class);
            List<Category> list = new ArrayList<>(Arrays.asList(categories));
            if (list.isEmpty()) {
                return;
            }

            boolean isLiveLoaded = false;
            boolean isMatrixLoaded = false;
            boolean isPgcVideoLoaded = false;

            // Each optional page type is probed by loading its class through the context class
            // loader; a ClassNotFoundException leaves the matching flag false, and categories of
            // that type are then removed below.
            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.higgses.news.mobile.live_xm.LiveListFragment");
                isLiveLoaded = true;

            } catch (ClassNotFoundException ignored) {
            }
            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.sobey.matrixnum.ui.MatrixFragment");
                isMatrixLoaded = true;
            } catch (ClassNotFoundException ignored) {
            }
            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.sobey.matrixnum.ui.ShortVideoListFragment");
                isPgcVideoLoaded = true;
            } catch (ClassNotFoundException ignored) {
            }

            Iterator<Category> iterator = list.iterator();
            while (iterator.hasNext()) {
                Category next = iterator.next();
                // isShow == 2 marks a category to hide; it is removed before any type check.
                if (next.isShow == 2) {
                    iterator.remove();
                } else if (NewsUtils.isLiveFuc(next) && !isLiveLoaded) {
                    iterator.remove();
                } else if (NewsUtils.isMatrix(next) && !isMatrixLoaded) {
                    iterator.remove();
                } else if (NewsUtils.isShortVideo(next) && !isPgcVideoLoaded) {
                    iterator.remove();
                } else {
                    // Only kept categories get a fragmentName, which the pager adapter can use to
                    // build their pages.
                    next.fragmentName = CategoryHelper.getFragmentName(next);
                }
            }
            // Four or fewer tabs are spread across the width with computed margins; more tabs go
            // straight to a plain scrolling strip.
            if (list.size() <= 4) {
                openAverage = true;
                initIndicatorMargin(list);
                return;
            }
            initIndicatorAndPager(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        // Posts the plain string event on the default EventBus every time this fragment pauses.
        EventBus.getDefault().post("stop_tv_original");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The auto-slide timer stops with the view it drives.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Measures each title at 18dp plus 10dp and splits the spare width among the tabs. Example at
     * 1px per dp: window 366 gives windowWidth 360; three short names measuring 36px each need
     * 3*(36+10)=138; no name has more than four characters, so remWidth = 360-138-1 = 221 and
     * margin = 221/4 = 55; the first tab gets left 55 and right 27, the middle tab 27 and 27, the
     * last 27 and 55.
     */
    private void initIndicatorMargin(List<Category> list) {
        int size = list.size();
        int windowWidth = UIUtils.getWindowWidth(getContext()) - UIUtils.dip2px(getContext(), 6);
        int marginWidth = UIUtils.dip2px(getContext(), 10);
        Paint paint = new Paint();
        paint.setTextSize(UIUtils.dip2px(getContext(), 18));
        int needWidth = 0;
        int exceedTextCount = 0;
        for (Category category : list) {
            needWidth += (int) paint.measureText(category.plateName) + marginWidth;
            if (category.plateName.length() > 4) {
                // Counts only the characters past the fourth; a six-character name adds 2, and
                // that total is later added as dp to both sides of every tab.
                exceedTextCount += (category.plateName.length() - 4);
            }
        }
        int remWidth = windowWidth - needWidth;
        if (exceedTextCount == 0) {
            remWidth -= UIUtils.dip2px(getContext(), 1);
        }
        // When the titles do not fit, no margins are added and marginRespList stays empty.
        if (remWidth > 0) {
            int margin = remWidth / (list.size() + 1);
            for (int i = 0; i < size; i++) {
                IndicatorMarginResp indicatorMarginResp = new IndicatorMarginResp();
                if (list.size() == 1) {
                    indicatorMarginResp.leftMargin = margin;
                    indicatorMarginResp.rightMargin = margin;
                } else {
                    int m = UIUtils.dip2px(getContext(), exceedTextCount * 1.0f);
                    if (i == 0) {//第一个，左边距较宽
                        indicatorMarginResp.leftMargin = margin + m;
                        indicatorMarginResp.rightMargin = margin / 2 + m;
                    } else if (i == list.size() - 1) {//最后一个，右边距较宽
                        indicatorMarginResp.leftMargin = margin / 2 + m;
                        indicatorMarginResp.rightMargin = margin + m;
                    } else {//中间的，左右边距一致
                        indicatorMarginResp.leftMargin = margin / 2 + m;
                        indicatorMarginResp.rightMargin = margin / 2 + m;
                    }
                }
                marginRespList.add(indicatorMarginResp);
            }
        }
        initIndicatorAndPager(list);

    }

    /**
     * The tab adapter and the page adapter share the same list, so tab index i always matches page
     * index i.
     */
    private void initIndicatorAndPager(List<Category> list) {
        // init indicator
        pagerNavigator = new PagerNavigator(list);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(pagerNavigator);

        //init pager
        TMNewsMainAdapter tmNewsMainAdapter = new TMNewsMainAdapter(getContext(), getChildFragmentManager(), list);
        // Keeps up to eight pages on each side of the current one alive instead of recreating them
        // on swipes.
        mViewPager.setOffscreenPageLimit(8);
        mViewPager.setAdapter(tmNewsMainAdapter);
        mViewPager.setCurrentItem(0);
        magicIndicator.setNavigator(commonNavigator);

        // Records a visit for the first category only, matching setCurrentItem(0); later page
        // changes are not recorded here.
        StatisticsManager.pageInfoVisit(ServerConfig.getUserMobile(getContext()), list.get(0).plateId + "", list.get(0).plateName, 0,
                1, 1, "0", "4", "", list.get(0).plateId + "");
        // Forwards pager events so the tab strip follows swipes, and releases videos on each page
        // change so playback from the previous page stops.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                GSYVideoManager.releaseAllVideos();
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });

    }

    @Override
    public void scrollItem(int position, boolean scrollState) {
        // scrollState is passed to setCurrentItem as its smooth-scroll flag.
        mViewPager.setCurrentItem(position, scrollState);
    }

    @Override
    public void refreshTitle(String title) {
        // Expects the tabs to be built already, since it reads pagerNavigator; every category of
        // type "regionalRecommend" is renamed, then the navigator is notified so its title views
        // are rebuilt.
        for (Category category : pagerNavigator.categoryList) {
            if ("regionalRecommend".equals(category.typeName)) {
                category.plateName = title;
            }
        }
        pagerNavigator.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPress() {
        return FragmentBackHelper.handleBackPress(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mHasAdd becomes true only once a parent ViewPager is found, so the hook is tried again
        // on each resume until it succeeds and is added only once.
        if (!mHasAdd) {
            //监听父ViewPager page滑动
            hookParentViewPager();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible starts sliding unless a finger is down; becoming hidden cancels the
        // timer and drops it.
        if (isVisibleToUser) {
            if (isSlide && !userHaveAction) {
                startAnim();
            }

        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    /**
     * Supplies one title view per category, each wrapped in a NewsTagTitleView that applies the
     * theme color and this tab's entry from marginRespList.
     */
    private class PagerNavigator extends CommonNavigatorAdapter {

        private final List<Category> categoryList;

        PagerNavigator(List<Category> categoryList) {
            this.categoryList = categoryList;
        }

        @Override
        public int getCount() {
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView titleView = new SimplePagerTitleView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setSelectedColor(Color.WHITE);
            titleView.setNormalColor(0xFF9B9B9B);
            titleView.setText(categoryList.get(index).plateName);
            NewsTagTitleView layout = new NewsTagTitleView(context, marginRespList, index);
            layout.setThemeColor(themeColor);
            layout.setInnerTitleView(titleView);
            // Tapping a tab moves the pager to that tab's page.
            layout.setOnClickListener(v -> mViewPager.setCurrentItem(index));
            return layout;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // Returning null means no indicator is drawn under the selected tab.
            return null;
        }
    }

    private void startAnim() {
        // The total duration of Integer.MAX_VALUE seconds keeps the timer running until it is
        // cancelled, with a tick every slideTime seconds.
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE * 1000L, slideTime * 1000L) {

            private boolean isFirstExecute = true;

            @Override
            public void onTick(long millisUntilFinished) {
                // CountDownTimer calls onTick at once on start, so the first call is skipped and
                // the first page change comes after a full interval.
                if (isFirstExecute) {
                    isFirstExecute = false;
                } else {
                    // Without stored categories no tabs were built, and there is nothing to slide.
                    int count = pagerNavigator == null ? 0 : pagerNavigator.getCount();
                    int currentItemPosition = mViewPager.getCurrentItem();
                    int nextItemPosition;
                    // Moves forward and wraps: with count 5, item 2 goes to 3 and item 4 goes back
                    // to 0; with count 0 the current item is left as it is.
                    if (currentItemPosition < count - 1) {
                        nextItemPosition = currentItemPosition + 1;
                    } else if (currentItemPosition == count - 1) {
                        nextItemPosition = 0;
                    } else {
                        nextItemPosition = currentItemPosition;
                    }
                    mViewPager.setCurrentItem(nextItemPosition);
                }
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    private boolean mHasAdd;

    /**
     * Acts only when this fragment's view sits directly inside a ViewPager; the listener
     * registered there only reacts to page selection.
     */
    private void hookParentViewPager() {
        //父 ViewPager 切换页面时释放视频播放
        if (getView() != null && getView().getParent() instanceof ViewPager) {
            ((ViewPager) getView().getParent()).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    GSYVideoManager.releaseAllVideos();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mHasAdd = true;
        }
    }

}
