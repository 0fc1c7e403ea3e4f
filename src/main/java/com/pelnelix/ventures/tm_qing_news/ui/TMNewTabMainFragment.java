/*
 * Hosts the main news screen: a horizontal two-row tab strip above a ViewPager of category pages,
 * with a header and an optional floating shortcut. Once the activity exists, the app config is
 * fetched on an IO thread and stored, and it sets the start tab, the fixed-channel count and the
 * highlight flag. The main-thread subscriber then builds the header and floating window, and it
 * calls loadData even after a config error. loadData fetches categories and drops hidden items and
 * items whose optional module classes are absent. It saves the rest through ChannelUtils and
 * rebuilds the tab strip and pager from the cached channel list. Tab taps and page swipes keep
 * each other in sync, report channel changes to GSEventManager and post saturation events for grey
 * categories, while EventBus strings, login changes and the channel-management result feed back
 * into the same state.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.ServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.utils.LogUtils;
import com.pelnelix.ventures.event.TMAppPlasterEvent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TMMainTabAdapter;
import com.pelnelix.ventures.tm_qing_news.adapter.TMNewsMainAdapter;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsMainCallback;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CategoryHelper;
import com.pelnelix.ventures.tm_qing_news.common.ChannelUtils;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.FloatManager;
import com.pelnelix.ventures.tm_qing_news.common.GSEventManager;
import com.pelnelix.ventures.tm_qing_news.common.NewsUtils;
import com.pelnelix.ventures.tm_qing_news.common.StatisticsManager;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.ChannelWarp;
import com.pelnelix.ventures.tm_qing_news.pojo.FloatShow;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tm_qing_news.web.FragmentBackHelper;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the click listener for the manage icon and as the callback child pages use to move
 * the pager or rename a tab.
 */
public class TMNewTabMainFragment extends TMFragment implements TMNewsMainCallback {

    /**
     * Request code for the channel-management screen; onActivityResult only acts on results that
     * carry it.
     */
    private static final int REQUEST_CHANNEL = 1;

    /* 标题 容器 */
    private FrameLayout mFrameHead;

    /**
     * Background behind the header, recolored by changeHeadColor and reset to white in
     * onPageSelected.
     */
    private FrameLayout frameHeadMagic;
    private ViewPager mViewPager;
    /* 顶部菜单 */
    private TMMainHeadView headView;

    /* 分类适配器 */
    private TMNewsMainAdapter adapter;

    /**
     * Two spans with horizontal orientation, so tabs fill two rows and scroll sideways;
     * setSelectTab reads its first visible position.
     */
    private GridLayoutManager gridLayoutManager;

    private TMMainTabAdapter tmMainTabAdapter;

    /**
     * Collects every Rx subscription this fragment starts; it is cleared in onDestroyView so late
     * results don't reach destroyed views.
     */
    private final Disposables disposables = new Disposables();

    /* 顶部悬浮窗 */
    private FrameLayout frameFloatwindow;
    private ImageView imageClose;
    private ImageView imageMenu;

    private RecyclerView recyclerTab;

    /**
     * Number of fixed channels from the config, passed to ChannelUtils when the cached channel
     * list is read; stays 0 if the config fails.
     */
    private int mFixCount = 0;

    /**
     * 构造 header的域名。
     */
    private Map<String, Object> header = new HashMap<>();

    //计算界面启动后的默认选中Tab
    private int mStartIndex;

    /**
     * Config flag handed to the tab adapter when it is created.
     */
    private boolean isHighLight = false;
    //自定义悬浮窗
    private FloatShow mFloatShow;
    /**
     * Kept so the next initIndicatorAndPager call can remove it before adding a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    private FrameLayout titleContainer;

    /**
     * Activity window, fetched the first time changeHeadColor runs and used to set status bar
     * flags.
     */
    private Window window;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_new_tab_fragment_main, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Activities implementing TitleChange hide their own title, so the title container of this
        // screen is the one shown.
        if (getActivity() instanceof TitleChange) {
            ((TitleChange)getActivity()).hideTitle();
        }
        mViewPager = view.findViewById(R.id.news_view_pager);
        mFrameHead = view.findViewById(R.id.frame_title_head);
        frameHeadMagic = view.findViewById(R.id.frame_head_magic);
        titleContainer = view.findViewById(R.id.title_container);
        frameFloatwindow = view.findViewById(R.id.frame_floatwindow);
        imageClose = view.findViewById(R.id.image_close);
        imageMenu = view.findViewById(R.id.image_menu);
        recyclerTab = view.findViewById(R.id.recycler_tab);
        ImageView imageView = view.findViewById(R.id.manage);

        // This fragment handles the icon's click in onClick, which opens channel management.
        imageView.setOnClickListener(this);
        gridLayoutManager = new GridLayoutManager(view.getContext(), 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerTab.setLayoutManager(gridLayoutManager);
        // Reads the arguments before the visibility choice below, because mHideTitle is set there;
        // it also sets buildType, which loadData and channel caching need later.
        getAndroidParam();
        CommonUtils.initTitleBar(getActivity(), titleContainer);
        if (mHideTitle) {
            titleContainer.setVisibility(View.GONE);
        } else {
            titleContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plate id sent with the category request and used as the channel cache key; stays null when
     * the fragment has no arguments.
     */
    private Integer buildType;
    private boolean mHideTitle;
    /**
     * Reads "plate_id" from the arguments (default 0), then an optional JSON string
     * "androidParam". The JSON's boolean "hide_title" sets mHideTitle, and its numeric "plate_id"
     * is used only when the argument gave 0. Example: argument 0 with
     * {"plate_id":5,"hide_title":true} gives buildType 5 and a hidden title; argument 3 keeps 3
     * whatever the JSON says.
     */
    private void getAndroidParam() {
        Bundle bundle = getArguments();
        if(bundle != null ){
            buildType = bundle.getInt("plate_id", 0);
            String androidParam = bundle.getString("androidParam");
            if (!TextUtils.isEmpty(androidParam)){
                Gson gson = new Gson();
                JsonObject json = gson.fromJson(androidParam, JsonObject.class);
                if(json.has("hide_title")){
                    JsonElement hide_title = json.get("hide_title");
                    // Checked as a primitive boolean, so a value of the wrong JSON type, such as
                    // the string "true", is skipped rather than read.
                    if (hide_title.isJsonPrimitive() && hide_title.getAsJsonPrimitive().isBoolean()){
                        mHideTitle = json.get("hide_title").getAsBoolean();
                    }
                }
                if (buildType == 0 && json.has("plate_id")){
                    JsonElement plate_id = json.get("plate_id");
                    if (plate_id.isJsonPrimitive() && plate_id.getAsJsonPrimitive().isNumber()){
                        buildType = json.get("plate_id").getAsInt();
                    }
                }
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Module setup and the domain header come first, because the config map step below stores
        // this header on the config.
        NewsUtils.initModule(getContext());
        header.put("domain", TMServerConfig.BASE_URL);

        // Removed again in onDestroyView; headView is only created on the next line, which is why
        // onLogin null-checks it.
        TMLoginManager.registerLoginChangeListener(mOnLoginListener);
        headView = new TMMainHeadView(this);
        // Receives the String events handled by uploadMenu and onTMViewPageSelected; unregistered
        // in onDestroyView.
        EventBus.getDefault().register(this);

        // The map step runs on an IO thread and the view work on the main thread. The map writes
        // mStartIndex, mFixCount and isHighLight before loadData runs, so the category load sees
        // them; on error those keep their defaults and loadData still runs.
        Disposable disposable = ServerConfig.getAppConfig()
                .map(appConfig -> {
                    if (appConfig != null && appConfig.config != null) {
                        appConfig.config.header = header;
                        AppConfiger.getInstance().saveConfig(getContext(), appConfig.config);
                        if (!TextUtils.isEmpty(appConfig.config.saasDomain)) {
                            // A non-empty saasDomain replaces the client's static SAAS_V2 value
                            // for requests made after this point.
                            TmOkClient.SAAS_V2 = appConfig.config.saasDomain;
                        }
                        // defaultIndex counts from 1, so 1 selects tab 0; a value of 0 gives -1,
                        // which initIndicatorAndPager clamps to 0.
                        mStartIndex = appConfig.config.defaultIndex - 1;
                        mFixCount = appConfig.config.fixedCount;
                        ChannelUtils.setDefaultNum(appConfig.config.defaultCount);
                        isHighLight = appConfig.config.plateHighlight;
                    }else {
                        LogUtils.e("config", "app config error");
                    }
                    return appConfig;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfig -> {

                    // The header and floating window need a config, but the category load does
                    // not, so loadData runs in both branches.
                    if (appConfig != null && appConfig.config != null) {
                        headView.addHeadView(appConfig.config, mFrameHead);
                        setFloatView(appConfig.config);
                    }
                    loadData();
                }, e -> {
                    e.printStackTrace();
                    loadData();
                });
        disposables.add(disposable);
    }




    /**
     * 设置悬浮窗
     */
    private void setFloatView(AppConfig.Config config){
        // Decides whether to show the floating shortcut from config.showWay and the record cached
        // by FloatManager. Mode 1 shows it inside a date range and mode 2 on a daily count. Any
        // other mode always shows it and saves no record. In modes 1 and 2, a cached record with a
        // different showWay counts as a first show and restarts the count at 1.
        if (config.infoShortcuts){
            // Cached record of the last show (mode, time and count); null when nothing has been
            // saved yet.
            mFloatShow = FloatManager.getInstance().getFloatConfig(getActivity());
            if (config.showWay == 1){//自定义时间显示，比较当前时间是否在生效时间内
                SimpleDateFormat sdf =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA );
                if (config.effectiveDate != null && !config.effectiveDate.isEmpty()){
                    try {
                        // The first date gets the start of its day and the second its last second,
                        // so the range spans both whole days. A list with one element makes get(1)
                        // throw, and the catch hides the window.
                        Date dt1 = sdf.parse(config.effectiveDate.get(0)+" 00:00:00");
                        Date dt2 = sdf.parse(config.effectiveDate.get(1)+" 23:59:59");
                        Date currentTime = new Date();
                        // after and before are strict, so the exact boundary instants count as
                        // outside the range.
                        if (currentTime.after(dt1) && currentTime.before(dt2)){//当前时间在自定义显示的这段时间内
                            if (mFloatShow == null){//缓存为空，说明第一次显示悬浮窗
                                showFloatView(config,true,true);
                            }else {
                                if (mFloatShow.showWay == config.showWay){
                                    // Example: showTimes 3 in the config and 2 cached shows the
                                    // window and saves 3; with 3 cached it stays hidden. In this
                                    // mode the count is not reset by day, only by a changed
                                    // showWay.
                                    if (mFloatShow.showTimes < config.showTimes){
                                        showFloatView(config,false,true);
                                    }else {
                                        frameFloatwindow.setVisibility(View.GONE);
                                    }
                                }else {//后台配置有变化,相当于第一次显示悬浮窗
                                    showFloatView(config,true,true);
                                }
                            }
                        }else {//当前时间不在这个时间内，隐藏悬浮窗
                            frameFloatwindow.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        frameFloatwindow.setVisibility(View.GONE);
                    }

                }else {//生效时间为空，隐藏悬浮住
                    frameFloatwindow.setVisibility(View.GONE);
                }

            }else if (config.showWay == 2){//每天一次
                if (mFloatShow == null){//缓存为空，说明第一次显示
                    showFloatView(config,true,true);
                }else {
                    // A record from an earlier day, or from another mode, takes the else branch
                    // and starts a new count at 1.
                    if (UIUtils.isToDay(mFloatShow.lastShowDatas) && mFloatShow.showWay == config.showWay){//是今天
                        if (mFloatShow.showTimes<config.showTimes){
                            showFloatView(config,false,true);
                        }else {
                            frameFloatwindow.setVisibility(View.GONE);
                        }
                    }else {
                        showFloatView(config,true,true);
                    }
                }
            }else {//一次性
                // firstOpen true and saveCache false: the window shows on every call and no record
                // is written.
                showFloatView(config,true,false);
            }
        }else {
            frameFloatwindow.setVisibility(View.GONE);
        }
    }

    /**
     * 显示悬浮窗
     */
    private void showFloatView(AppConfig.Config config,boolean firstOpen, boolean saveCache) {
        // Loads the icon, wires the taps, shows the window and, when saveCache is set, stores a
        // new record. With firstOpen false the count is the cached one plus 1, so callers pass
        // false only when mFloatShow is not null.
        SimpleDateFormat sdf =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Glide.with(getContext()).load(config.infoShortIcon).into(imageMenu);

        // Tapping the window opens the float navigation screen; the close icon only hides the
        // window.
        frameFloatwindow.setOnClickListener(view -> startActivity(new Intent(getContext(), TMNewsFloatNavigateActivity.class)));

        imageClose.setOnClickListener(view -> frameFloatwindow.setVisibility(View.GONE));

        frameFloatwindow.setVisibility(View.VISIBLE);
        if (config.autoCloseTime != 0){//配置了自动关闭时间
            // autoCloseTime is in seconds: a value of 5 hides the window after 5000 ms.
            frameFloatwindow.postDelayed(() -> frameFloatwindow.setVisibility(View.GONE), config.autoCloseTime*1000);
        }
        if (saveCache){//需要保存缓存
            FloatShow floatShow = new FloatShow();
            floatShow.showWay = config.showWay;
            // Stored in the same yyyy-MM-dd HH:mm:ss form; setFloatView later passes it to
            // UIUtils.isToDay in mode 2.
            floatShow.lastShowDatas = sdf.format(new Date());
            if (firstOpen){
                floatShow.showTimes = 1;
            }else {
                floatShow.showTimes = mFloatShow.showTimes + 1;
            }
            FloatManager.getInstance().saveFloatConfig(getContext(),floatShow);
        }

    }


    /**
     * 加载分类数据
     */
    private void loadData() {
        // A user id of 0 is sent as null, so the request carries no user.
        Integer userId = com.pelnelix.ventures.tm_qing_news.config.ServerConfig.getUserId(getActivity());
        Integer uid = userId == 0 ? null : userId;
        // The request and preHandleCategory run on the IO thread, since map comes before
        // observeOn; only the tab and pager build runs on the main thread. A failure shows a toast
        // and leaves the pager without an adapter.
        Disposable disposable = Api.getInstance()
                .service
                .getCategory(uid, buildType)
                .subscribeOn(Schedulers.io())
                .map(this::preHandleCategory)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categoryList -> {
                    initIndicatorAndPager(categoryList);
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtils.showToast(getActivity(), "获取分类失败，请检查网络");
                });
        disposables.add(disposable);
    }

    /**
     * rx 预处理分类数据
     *
     * @param category 网络请求返回的分类信息
     * @return 返回缓存分类中自己显示的分类
     */
    private List<PCategory.Category> preHandleCategory(PCategory category) {
        // Filters the server list in place and saves what is left as all channels for buildType.
        // It then returns the user's channels read back from the cache, not the filtered list
        // itself. Each probe flag stays true only when every class in its group loads; the first
        // missing class sets it to false and skips the rest of that group.
        if (category.categoryList != null) {
            boolean live = true;
            try {
                // Probes for optional module classes through the thread's context class loader; a
                // page type whose classes are absent cannot be shown.
                Thread.currentThread().getContextClassLoader().loadClass("com.higgses.news.mobile.live_xm.LiveListFragment");
                Thread.currentThread().getContextClassLoader().loadClass("com.higgses.news.mobile.live_xm.video.ui.VideoListFragment");
                Thread.currentThread().getContextClassLoader().loadClass("com.higgses.news.mobile.live_xm.video.ui.WaterFallFragment");
                Thread.currentThread().getContextClassLoader().loadClass("com.higgses.news.mobile.live_xm.video.ui.WaterFallRectangleFragment");
            } catch (ClassNotFoundException exception) {
                live = false;
            }
            boolean matrix = true;
            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.sobey.matrixnum.ui.MatrixFragment");
            } catch (ClassNotFoundException exception) {
                matrix = false;
            }
            boolean shortVideo = true;
            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.sobey.matrixnum.ui.ShortVideoListFragment");
            } catch (ClassNotFoundException exception) {
                shortVideo = false;
            }
            boolean tv = true;
            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.sobey.tvlive2.ui.TvShowDetailsFragment");
                Thread.currentThread().getContextClassLoader().loadClass("com.sobey.tvlive2.ui.RadioDetailsNewFragment");
                Thread.currentThread().getContextClassLoader().loadClass("com.sobey.tvlive2.ui.TvShowZjFragment");
                Thread.currentThread().getContextClassLoader().loadClass("com.sobey.tvlive2.ui.RadioShowZjFragment");
            } catch (ClassNotFoundException exception) {
                tv = false;
            }
            boolean matrixListView = true;
            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.sobey.matrixnum.ui.MediaChannelManagerFragment");
                Thread.currentThread().getContextClassLoader().loadClass("com.sobey.matrixnum.ui.ClassChannelManagerFragment");
            } catch (ClassNotFoundException exception) {
                matrixListView = false;
            }
            boolean politics = true;
            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.example.pengpai.MainFragmentQingHai");
                Thread.currentThread().getContextClassLoader().loadClass("com.example.pengpai.MainFragment");
                Thread.currentThread().getContextClassLoader().loadClass("com.example.pengpai.SubmitAskPoliticsFragment");
            } catch (ClassNotFoundException exception) {
                politics = false;
            }
            boolean politicsView = true;
            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.example.pengpai.SubmitAskPoliticsFragment");
            } catch (ClassNotFoundException exception) {
                politicsView = false;
            }

            boolean burstShow = true;
            try {
                Thread.currentThread().getContextClassLoader().loadClass("org.jer.app.ui.DiscloseNoTopFragment");
            } catch (ClassNotFoundException exception) {
                burstShow = false;
            }

            boolean matrixMap = true;
            try {
                Thread.currentThread().getContextClassLoader().loadClass("com.sobey.matrixnum.ui.AreaMapFragment");
                Thread.currentThread().getContextClassLoader().loadClass("com.sobey.matrixnum.ui.LocationMapFragment");
            } catch (ClassNotFoundException exception) {
                matrixMap = false;
            }
            // Removal goes through the iterator, so the list can change while it is walked.
            Iterator<PCategory.Category> iterator = category.categoryList.iterator();
            while (iterator.hasNext()) {
                PCategory.Category item = iterator.next();
                // isShow 2 is dropped first. Each item is removed at most once; a "question" item
                // matches isPolitics before isQuestion, so the politics flag decides it first.
                if (item.isShow == 2) {
                    iterator.remove();
                } else if (isLiveFuc(item) && !live) {
                    iterator.remove();
                } else if (isMatrix(item) && !matrix) {
                    iterator.remove();
                } else if (isShortVideo(item) && !shortVideo) {
                    iterator.remove();
                } else if (isTvRadio(item) && !tv) {
                    iterator.remove();
                } else if (isMatrixAreaOrClass(item) && !matrixListView) {
                    iterator.remove();
                } else if (isPolitics(item) && !politics) {
                    iterator.remove();
                } else if (isBurst(item) && !burstShow) {
                    iterator.remove();
                } else if (isQuestion(item) && !politicsView) {
                    iterator.remove();
                } else if (isMatrixMap(item) && !matrixMap) {
                    iterator.remove();
                }
            }
        }
        // Saved under buildType; getCategoryFromCache then reads back the channel list
        // ChannelUtils builds with mFixCount.
        ChannelUtils.saveAllChannel(getActivity(), buildType, category.categoryList);
        return getCategoryFromCache();
    }

    /**
     * 是否为直播或视频
     *
     * @param category 分类
     * @return 直播或视频返回true
     */
    private boolean isLiveFuc(PCategory.Category category) {
        // Like the other type checks below, only items with isOther 1 are matched by typeName; any
        // other item returns false and is never dropped for a missing module.
        String key = category.typeName;
        if (category.isOther == 1) {
            return "live".equals(key)
                    || "radio".equals(key)
                    || "tv".equals(key)
                    || "waterfall_yj".equals(key)
                    || "waterfall_zj".equals(key)
                    || "video".equals(key);
        }
        return false;
    }

    /**
     * 是否为号内容
     *
     * @param category 分类
     * @return 号内容返回true
     */
    private boolean isMatrix(PCategory.Category category) {
        String key = category.typeName;
        if (category.isOther == 1) {
            // Both type names depend on the single class probed for the matrix flag.
            return "matrixFollow".equals(key)
                    || "matrixRecommend".equals(key);
        }
        return false;
    }


    /**
     * 短视频页面
     *
     * @return 短视频返回true
     */
    private boolean isShortVideo(PCategory.Category category) {
        String key = category.typeName;
        if (category.isOther == 1) {
            // Tied to the shortVideo flag, whose probe needs one class.
            return "matrixShortVideo".equals(key);
        }
        return false;
    }

    /**
     * 是否为区域列表或分类列表
     */
    private boolean isMatrixAreaOrClass(PCategory.Category category) {
        String key = category.typeName;
        if (category.isOther == 1) {
            // Covers both the area and the class list types, which need the same pair of probed
            // classes.
            return "matrixAreaPlate".equals(key)
                    || "matrixClassPlate".equals(key);
        }
        return false;
    }

    /**
     * 是否为全部号分类列表
     */
    private boolean isMatrixMap(PCategory.Category category) {
        String key = category.typeName;
        if (category.isOther == 1) {
            // Both map type names depend on the two map classes probed for the matrixMap flag.
            return "matrixMap".equals(key)
                    || "matrixMap2".equals(key);
        }
        return false;
    }

    /**
     * Two type names tied to the tv flag, whose probe needs four classes.
     */
    private boolean isTvRadio(PCategory.Category category) {
        String key = category.typeName;
        if (category.isOther == 1) {
            return "originalTv".equals(key)
                    || "originalRadio".equals(key);
        }
        return false;
    }

    /**
     * 是否为政务
     */
    private boolean isPolitics(PCategory.Category category) {
        String key = category.typeName;
        if (category.isOther == 1) {
            // "question" is listed here as well as in isQuestion.
            return "newPolitics".equals(key) || "politics".equals(key) || "question".equals(key);
        }
        return false;
    }

    /**
     * 是否为我要提问
     */
    private boolean isQuestion(PCategory.Category category) {
        String key = category.typeName;
        // Same isOther and typeName rule as the other checks, written as one expression.
        return (category.isOther == 1) && "question".equals(key);
    }


    /**
     * 曝光版块
     */
    private boolean isBurst(PCategory.Category category) {
        String key = category.typeName;
        return (category.isOther == 1) && "burst".equals(key);
    }

    @Override
    public void onPause() {
        // This fragment's own onTMViewPageSelected receives this string and releases videos if a
        // list player is playing.
        EventBus.getDefault().post("stop_tv_original");
        // Channel stay timing is paused while the screen is hidden and resumed in onResume.
        GSEventManager.getInstance(getContext()).channelStay(true);
        super.onPause();
    }

    @Override
    public void onResume() {
        GSEventManager.getInstance(getContext()).channelStay(false);
        // The adapter exists only after categories have loaded; before that nothing is checked.
        if(adapter!=null && adapter.getCategoryList()!=null){
            List<PCategory.Category> categoryList = adapter.getCategoryList();
            int currentItem = mViewPager.getCurrentItem();
            if(currentItem>=0 && currentItem<categoryList.size()) {
                // Only a grey current tab posts anything here (zero saturation); a colored tab
                // posts no event.
                if (categoryList.get(currentItem).isGrey == 1) {
                    TMAppPlasterEvent tmAppPlasterEvent = new TMAppPlasterEvent();
                    tmAppPlasterEvent.setSaturation(0f);
                    EventBus.getDefault().post(tmAppPlasterEvent);
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Reverses the registrations in onActivityCreated; headView is taken to exist, since it is
        // created there.
        TMLoginManager.unregisterLoginChangeListener(mOnLoginListener);
        disposables.clear();
        EventBus.getDefault().unregister(this);
        headView.release();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadMenu(String event) {
        if (!TextUtils.isEmpty(event)) {
            if ("uploadMenu".equals(event)) {
                headView.loadMenu();
            }
        }
    }
    //子Fragment事件传递，停止列表播放
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTMViewPageSelected(String event) {
        if ("stop_tv_original".equals(event)) {
            // Videos are released only while the shared playing flag is set.
            if (com.pelnelix.ventures.tm_qing_news.config.ServerConfig.itemPlayerPlaying) {
                GSYVideoManager.releaseAllVideos();
            }
        }
    }

    /**
     * Login reloads the head menu and records the user; both callbacks refresh the point marker.
     * onLogin null-checks headView, onLogout does not.
     */
    private TMLoginManager.OnLoginListener mOnLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            Track.setUser(getContext());
            if (headView != null){
                headView.loadMenu();
                headView.updatePoint();
            }
        }

        @Override
        public void onLogout() {
            headView.updatePoint();
        }
    };

    @Override
    public void onClick(View v) {
        // Handles three ids: the manage icon is wired in onViewCreated, and search and matrixa act
        // when any view with those ids reports to this listener.
        int id = v.getId();
        if (id == R.id.search) {
            startActivity(new Intent(getActivity(), TMNewsSearchActivity.class));
        } else if (id == R.id.matrixa) {
            TMNewsNavigateActivity.navigate2Matrixa(getActivity());
        } else if (id == R.id.manage) {
            // Opens channel management for this plate; its result arrives in onActivityResult
            // under REQUEST_CHANNEL.
            TMNewsManage2Activity.start(this, buildType, REQUEST_CHANNEL);
        }
    }

    /**
     * 填充新闻分类指示器和新闻列表
     */
    private void initIndicatorAndPager(List<PCategory.Category> categoryList) {
        // Builds the tab strip and pager from one list and selects the start tab; it runs after
        // the first load and again after the channel list is edited. The list needs at least one
        // item, since index 0 and mStartIndex are read. Example: mStartIndex 5 with 3 categories
        // becomes 0, and -1 becomes 0.
        mStartIndex = mStartIndex < categoryList.size() ? mStartIndex : 0;
        mStartIndex = Math.max(mStartIndex, 0);
        // The tab adapter draws the selected state from isSelect, so the start tab is marked
        // before the adapter is set.
        categoryList.get(mStartIndex).isSelect = true;

        tmMainTabAdapter = new TMMainTabAdapter(getContext(), categoryList, isHighLight);
        recyclerTab.setAdapter(tmMainTabAdapter);
        recyclerTab.scrollToPosition(mStartIndex);
        // A tab tap updates the tab selection first and then moves the pager to the same position.
        tmMainTabAdapter.setOnItemClickListener(pos -> {
            setSelectTab(pos);
            mViewPager.setCurrentItem(pos);
        });

        adapter = new TMNewsMainAdapter(getContext(), getChildFragmentManager(), categoryList, "main");
        // Keeps up to 8 pages on each side of the current one alive instead of recreating them on
        // swipes.
        mViewPager.setOffscreenPageLimit(8);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(mStartIndex);
        // Reports a visit for the category at index 0, whichever tab starts selected.
        StatisticsManager.pageInfoVisit(com.pelnelix.ventures.tm_qing_news.config.ServerConfig.getUserMobile(getContext()), "" + categoryList.get(0).plateId, categoryList.get(0).plateName, 0, 1, 1, "0", "4", "", "" + categoryList.get(0).plateId);
        // A grey start tab posts zero saturation straight away, since no page selection event
        // fires for it.
        if (categoryList.get(mStartIndex).isGrey == 1) {
            TMAppPlasterEvent tmAppPlasterEvent = new TMAppPlasterEvent();
            tmAppPlasterEvent.setSaturation(0f);
            EventBus.getDefault().post(tmAppPlasterEvent);
        }
        // Sets the start channel for tracking and resumes its stay timing.
        GSEventManager.getInstance(getContext()).setChannel(categoryList.get(mStartIndex).plateId, categoryList.get(mStartIndex).plateName);
        GSEventManager.getInstance(getContext()).channelStay(false);
        // The listener of an earlier channel list goes, so only this list's listener reports.
        mViewPager.removeOnPageChangeListener(pageChangeListener);
        mViewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                // Any playing list video is released before the new page becomes current.
                if (com.pelnelix.ventures.tm_qing_news.config.ServerConfig.itemPlayerPlaying) {
                    GSYVideoManager.releaseAllVideos();
                }
                setSelectTab(position);

                // When the new page has no header color entry but the header was recolored, the
                // header goes back to white and the title bar is set up again.
                if (!haveColors.containsKey(position) && isChangeHeadColor) {
                    //设置底色为白色
                    frameHeadMagic.setBackgroundColor(Color.WHITE);
                    CommonUtils.initTitleBar(getActivity(),titleContainer);
                    isChangeHeadColor = false;
                }
                List<PCategory.Category> adapterCategoryList = adapter.getCategoryList();
                // Runs only while the adapter list matches this call's list in size.
                if(adapterCategoryList!=null&&adapterCategoryList.size()==categoryList.size()) {
                    // The tracked plate comes from the list captured when this listener was built.
                    startGSE(categoryList.get(position).plateId, categoryList.get(position).plateName);
                }
                TMAppPlasterEvent tmAppPlasterEvent = new TMAppPlasterEvent();
                // Every selection posts a saturation event, 0 for a grey tab and 1 otherwise, so
                // leaving a grey tab restores color.
                if(adapterCategoryList!=null&&adapterCategoryList.get(position).isGrey == 1) {
                    tmAppPlasterEvent.setSaturation(0f);
                }else {
                    tmAppPlasterEvent.setSaturation(1f);
                }
                EventBus.getDefault().post(tmAppPlasterEvent);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Clears every tab's isSelect, marks the chosen index and redraws, then scrolls the strip so
     * the selected tab sits near the middle. getChildAt takes an index among attached children, so
     * the index minus the first visible position maps the adapter position to its child; a tab
     * with no attached child gives null and no scroll.
     */
    private void setSelectTab(int index) {
        List<PCategory.Category> categoryList = tmMainTabAdapter.getCategoryList();
        if (categoryList == null||categoryList.size()<1) {
            return;
        }
        for (PCategory.Category category : categoryList) {
            category.isSelect = false;
        }
        categoryList.get(index).isSelect = true;
        tmMainTabAdapter.notifyDataSetChanged();

        int findFirstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
        View childAt = recyclerTab.getChildAt(index - findFirstVisibleItemPosition);
        if (childAt != null) {
            int right = childAt.getRight();
            // Example: right edge 700, strip width 1080 and dip2px returning 75 give 700 - 540 -
            // 75 = 85, so the strip scrolls 85 px to the right.
            int offset = right - recyclerTab.getWidth() / 2-CommonUtils.dip2px(getContext(),37.5f);

            recyclerTab.smoothScrollBy(offset, 0);
        }
    }

    /**
     * Pauses stay timing and switches the tracked channel; 200 ms later it resumes timing and
     * reports the channel change.
     */
    private void startGSE(int plateId, String plateName) {
        GSEventManager.getInstance(getContext()).channelStay(true);
        GSEventManager.getInstance(getContext()).setChannel(plateId, plateName);
        mViewPager.postDelayed(() -> {
            GSEventManager.getInstance(getContext()).channelStay(false);
            GSEventManager.getInstance(getContext()).channelChangeEvent();
        }, 200);

    }


    /**
     * 获取分类缓存
     *
     * @return 返回本地分类缓存
     */
    private List<PCategory.Category> getCategoryFromCache() {
        // Reads the cached channels for this plate with the fixed count. Each one gets its
        // fragmentName from CategoryHelper before the pager adapter uses it.
        ChannelWarp channelWarp = ChannelUtils.getChannelWarp(getActivity(), buildType,mFixCount);
        List<PCategory.Category> list = new ArrayList<>();
        for (PCategory.Category category : channelWarp.myChannel) {
            category.fragmentName = CategoryHelper.getFragmentName(category);
            list.add(category);
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK, such as a cancelled screen, change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CHANNEL && data != null) {
            // "is_edited" tells whether the channel list changed; "click_position" is the tab to
            // open, -1 when none was tapped.
            boolean isEdited = data.getBooleanExtra("is_edited", false);
            int position = data.getIntExtra("click_position", -1);
            if (isEdited) {
                // Reads the cache on the IO thread, then rebuilds the tabs and pager on the main
                // thread before switching, so the position refers to the new list.
                Disposable disposable = Observable.create((ObservableOnSubscribe<List<PCategory.Category>>) emitter -> {
                    emitter.onNext(getCategoryFromCache());
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(categoryList -> {
                            initIndicatorAndPager(categoryList);
                            switchPage(position);
                        });
                disposables.add(disposable);
            } else {
                switchPage(position);
            }
        }
    }

    private void switchPage(int position) {
        // A negative position, such as the -1 default, leaves the current page as it is.
        if (position >= 0) {
            mViewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public void scrollItem(int position, boolean smooth) {
        // Lets child pages move the pager, with or without animation.
        mViewPager.setCurrentItem(position, smooth);
    }

    @Override
    public void refreshTitle(String title) {
        // Renames every tab whose typeName is "regionalRecommend" to the given title; does nothing
        // while the tab list is null or empty.
        if (tmMainTabAdapter.getCategoryList() != null&&!tmMainTabAdapter.getCategoryList().isEmpty()) {
            List<PCategory.Category> categories = tmMainTabAdapter.getCategoryList();
            for (PCategory.Category category : categories) {
                if ("regionalRecommend".equals(category.typeName)) {
                    category.plateName = title;
                }
            }
            tmMainTabAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Maps a pager index to the position value a page passed to changeHeadColor; onPageSelected
     * treats an index without an entry as having no header color.
     */
    private Map<Integer, Integer> haveColors = new HashMap<>();
    /**
     * True while the header shows a page color; onPageSelected sets it back to false after
     * restoring white.
     */
    private boolean isChangeHeadColor = false;

    /**
     * Recolors the header and title bar for the current page. It returns early on an empty start
     * color, a start shorter than 4 characters, or a missing activity.
     */
    public void changeHeadColor(String start, String end, float fraction, int position) {
        if (TextUtils.isEmpty(start)||getActivity()==null) {
            return;
        }
        if (start.length()<4){
            return;
        }
        int currentItem = mViewPager.getCurrentItem();
        // The first call records the current page. Later calls record a page only if it has no
        // entry yet and no other page already holds the same position.
        if (haveColors.size() == 0) {
            haveColors.put(currentItem, position);
        }else {
            if (haveColors.get(currentItem) == null) {
                boolean isHas = false;
                for (Map.Entry<Integer, Integer> entry : haveColors.entrySet()) {
                    if (entry.getValue() == position) {
                        isHas = true;
                    }
                }
                if (!isHas) {
                    haveColors.put(currentItem, position);
                }
            }
        }

        if (window==null){
            window = getActivity().getWindow();
        }
        //如果存在该页面，并且为当前需要显示的页面，改变颜色
        if (haveColors.containsKey(currentItem) && haveColors.get(currentItem) == position) {
            isChangeHeadColor = true;
            // With no distinct end color the start color is used as is; a white start also sets
            // light status bar icons over a fullscreen layout.
            if (TextUtils.isEmpty(end) || end.equals("") || TextUtils.equals(start, end)) {
                frameHeadMagic.setBackgroundColor(Color.parseColor(start));
                CommonUtils.changeTitleBar(getActivity(),titleContainer,Color.parseColor(start));
                if ("#ffffff".equals(start) || "#FFFFFF".equals(start)) {
                    window.getDecorView().setSystemUiVisibility(  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } else {

                // Otherwise the color is blended between start and end by fraction through
                // UIUtils.getCurrentColor. This method only sets status bar flags and never clears
                // them.
                int currentColor = UIUtils.getCurrentColor(fraction, Color.parseColor(start), Color.parseColor(end));

                frameHeadMagic.setBackgroundColor(currentColor);
                CommonUtils.changeTitleBar(getActivity(),titleContainer,currentColor);
                if (!TextUtils.equals(end, start)&&("#ffffff".equals(start) || "#FFFFFF".equals(start))) {
                    window.getDecorView().setSystemUiVisibility(  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                }
            }
        }

    }

    @Override
    public boolean onBackPress() {
        // Hands back handling to FragmentBackHelper, whose result tells the caller whether the
        // press was consumed.
        return FragmentBackHelper.handleBackPress(this);
    }


}
