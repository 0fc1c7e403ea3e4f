/*
 * Shows the user center page by parsing a JSON page description and putting a matching child
 * fragment into the R.id.fl_user_center_style container. The description comes from three sources,
 * tried in order: the copy cached in shared preferences (shown in onViewCreated), the server
 * response (requested once, on the first onResume) and a built-in default used when the server
 * sends nothing usable or fails. The JSON holds a list of sections as an escaped string in
 * data.value, so it is parsed twice. The login check and any "header" section decide which child
 * page class is used. EventBus ModifyMemberSuccessEvent posts make the page rebuild from the cache
 * while the user is logged out, and the fragment also posts that event itself when it becomes
 * visible.
 */
package com.pelnelix.ventures.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberPageOneBean;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterNew2Fragment extends TMFragment {
    public static final int REQUEST_NOTICE_CODE = 0x123;
    private Context context;
    /**
     * The child page now in the container. A ModifyMemberSuccessEvent refreshes the page when this
     * is a UserCenterStyleNotLoginFragment. On a refresh, the current page gets the new list
     * first.
     */
    private UserCenterStyleBaseFragment userCenterStyleBaseFragment = null;
    /**
     * isActivityCreated keeps setUserVisibleHint from posting before onActivityCreated has run.
     * isLoadData limits the network request to the first onResume of this instance.
     */
    private boolean isActivityCreated = false, isLoadData = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
        context = this.getContext();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before the fragment is created, so nothing is posted
        // until onActivityCreated has set the flag. This fragment is subscribed to the same event
        // type, so the post also reaches refreshUserCenterPageEvent.
        if (isActivityCreated) {
            if (isVisibleToUser) {
                // 告知个人中心页面获取消息通知
                ModifyMemberSuccessEvent modifyMemberSuccessEvent = new ModifyMemberSuccessEvent();
                modifyMemberSuccessEvent.setGetMemberNewMessage(true);
                EventBus.getDefault().post(modifyMemberSuccessEvent);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center_style, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration lasts until onDestroy, but onViewCreated can run again when the view is
        // recreated. EventBus throws if an already registered subscriber registers again, so the
        // check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this.getContext();

        TextView backTextView = view.findViewById(R.id.back_tv);

        Bundle bundle = getArguments();

        if (null != bundle) {
            if (bundle.getBoolean(TMUCConstant.BundleParam.SHOW_BACK_BUTTON)) {
                backTextView.setVisibility(View.VISIBLE);
                backTextView.setOnClickListener(v -> {
                    // The back button only closes the host when the fragment is attached to an
                    // Activity. Any other context leaves the click with no effect.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                });
            }
        }


        // 优先加载本地数据
        String localData = TMSharedP.getString(this.requireContext(), TMUCConstant.SpKey.SP_NAME,
                TMUCConstant.SpKey.SP_KEY_MEMBER_PAGE);

        // With no cached page the container stays empty until the network request in onResume
        // answers.
        if (!TextUtils.isEmpty(localData)) {
            createUserCenterFragment(localData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag stays set for the life of this instance, so later resumes show what was built
        // before and do not fetch again.
        if (isLoadData) return;

        getMemberPageOne();
        isLoadData = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread, where the fragment transactions in createUserCenterFragment have to
     * run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserCenterPageEvent(ModifyMemberSuccessEvent event) {
        // 未登录刷新，登录后状态刷新
        if ((null != userCenterStyleBaseFragment && userCenterStyleBaseFragment instanceof UserCenterStyleNotLoginFragment)
                || LoginStateUtil.getInstance().currentState == LoginStateUtil.LoginState.NO) {
            // This path rebuilds only from the cache or the built-in default and never calls the
            // server. When the user is logged in and the current page is a styled one, the event
            // is ignored.
            String localData = TMSharedP.getString(this.requireContext(), TMUCConstant.SpKey.SP_NAME,
                    TMUCConstant.SpKey.SP_KEY_MEMBER_PAGE);
            if (!TextUtils.isEmpty(localData)) {
                createUserCenterFragment(localData);
            } else {
                createUserCenterFragment(loadDefaultUserCenter());
            }
        }
    }

    /**
     * 获取用户中心首页数据
     */
    private void getMemberPageOne() {
        TMUserAjaxModelImpl.getInstance(context).getMemberPageOne(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                //（兼容）防止返回空数据，导致没数据显示，加载默认的
                if (response.equals("[]")
                        || response.equals("[ ]")
                        || TextUtils.isEmpty(response)) {
                    // Example: a body of "[]" is replaced by the default string. That default is
                    // then rendered and also stored in shared preferences below.
                    response = loadDefaultUserCenter();
                }
                TMLog.i(TAG, "getMemberPageOne" + response);
                // MEMBER_PAGE_ONE is set by every createUserCenterFragment call that passes the
                // isAdded check. If the cached copy was already rendered in onViewCreated, it is
                // non-empty here, so the server data takes the refresh path.
                if (TextUtils.isEmpty(TMUCConstant.MEMBER_PAGE_ONE)) {
                    createUserCenterFragment(response);
                } else {
                    createUserCenterFragment(response, true);
                }

                // Store the response, or the default that replaced it, so the next onViewCreated
                // can render it before the request returns. It is kept even when the page has been
                // left by then.
                TMSharedP.putString(context, TMUCConstant.SpKey.SP_NAME,
                        TMUCConstant.SpKey.SP_KEY_MEMBER_PAGE, response);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // A failed request neither overwrites nor clears the cached copy. The default is
                // shown now, but the next onViewCreated still starts from the earlier cached page.
                TMLog.d(TAG, e.getMessage());
                createUserCenterFragment(loadDefaultUserCenter());
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                TMLog.d(TAG, e.getMessage());
                createUserCenterFragment(loadDefaultUserCenter());
            }
        });
    }


    /**
     * 创建个人中心样式页面
     **/
    private void createUserCenterFragment(String response) {
        // Builds a new page without first handing the list to the current page.
        createUserCenterFragment(response, false);
    }

    /**
     * 创建个人中心样式页面
     *
     * @param isRefresh 是否刷新已有页面
     **/
    private void createUserCenterFragment(String response, boolean isRefresh) {
        // An answer that arrives after the page was left has no page to build.
        if (!isAdded()) return;
        // The response is recorded before it is parsed, so even a response that cannot be parsed
        // makes later server answers take the refresh path.
        TMUCConstant.MEMBER_PAGE_ONE = response;
        boolean isLoadDefault = true;
        // Gson gives null for empty input, and any null in this chain (bean, data or value) leaves
        // isLoadDefault true, so the default is built instead.
        MemberPageOneBean memberPageOneBean = new Gson()
                .fromJson(response, MemberPageOneBean.class);
        if (null != memberPageOneBean) {
            if (null != memberPageOneBean.getData()) {
                if (null != memberPageOneBean.getData().getValue()) {
                    // value is itself a JSON string, an array of sections each having at least
                    // type and style_type, so a second parse turns it into the list.
                    String data = memberPageOneBean.getData().getValue();
                    // 解析个人中心样式
                    List<NewFunctionBean> newFunctionBeanList = new Gson()
                            .fromJson(data, new TypeToken<List<NewFunctionBean>>() {
                            }.getType());
                    // The parsed list goes to the new child page through its arguments, under
                    // USER_CENTER_FUNCTION_LIST.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(TMUCConstant.BundleParam.USER_CENTER_FUNCTION_LIST, (Serializable) newFunctionBeanList);

                    // Handing the list to the current page does not end the call. A new page is
                    // still chosen below and replaces the current one in the container.
                    if (isRefresh) {
                        // 刷新状态并且不是空的
                        if (null != userCenterStyleBaseFragment) {
                            // 刷新页面数据
                            userCenterStyleBaseFragment.refreshNewFunctionBeanList(newFunctionBeanList);
                        }
                    }


                    // When checkLogin(false) returns false, the not-logged-in page is used
                    // whatever the section list holds, so this branch always gives a page.
                    if (!checkLogin(false)) {
                        userCenterStyleBaseFragment = new UserCenterStyleNotLoginFragment();
                    } else {
                        // Only sections of type "header" pick the page class. If there are several
                        // headers, the last one decides. "style3" and "style4" share one fragment.
                        // With no known style_type no page is chosen and the default is loaded.
                        userCenterStyleBaseFragment = null;
                        for (NewFunctionBean newFunctionBean : newFunctionBeanList) {
                            if (newFunctionBean.getType().equals("header")) {
                                switch (newFunctionBean.getStyle_type()) {
                                    case "style1":
                                        userCenterStyleBaseFragment = new UserCenterStyle1Fragment();
                                        break;
                                    case "style2":
                                        userCenterStyleBaseFragment = new UserCenterStyle2Fragment();
                                        break;
                                    case "style3":
                                    case "style4":
                                        userCenterStyleBaseFragment = new UserCenterStyle4Fragment();
                                        break;
                                }
                            }
                        }
                    }

                    // isLoadDefault goes false only once a page has been put in the container. A
                    // parsed list with no known header style keeps it true.
                    if (null != userCenterStyleBaseFragment) {
                        userCenterStyleBaseFragment.setArguments(bundle);
                        // Each successful call replaces the page in the container. commitAllowingStateLoss
                        // lets a late network callback commit even after the state has been saved.
                        getChildFragmentManager().beginTransaction().replace(R.id.fl_user_center_style, userCenterStyleBaseFragment).commitAllowingStateLoss();
                        isLoadDefault = false;
                    }
                }
            }
        }

        // The built-in default has a "header" section of style "style1", so the nested call picks
        // a page whether or not the user is logged in. It then falls back no further.
        if (isLoadDefault) {
            // 加载默认的个人中心
            createUserCenterFragment(loadDefaultUserCenter());
        }
    }

    /**
     * Returns a fixed response with the same shape as the server's: an outer object whose
     * data.value holds, as an escaped string, a header section, a banner section and a menu
     * section.
     */
    private String loadDefaultUserCenter() {
        return "{\"code\":200,\"data\":{\"id\":4,\"page_name\":\"默认样式4\",\"value\":" +
                "\"[{\\\"type\\\":\\\"header\\\",\\\"style_type\\\":\\\"style1\\\",\\\"img_src\\\":\\\"http://static.example/application" +
                "/personal/html/static/images/header/header1.png\\\",\\\"title\\\":\\\"常用功能\\\",\\\"data\\\":[{\\\"text\\\":\\\"收藏\\\",\\\"img_src\\\":" +
                "\\\"http://static.example/application/personal/html/static/images/icon/style1_favorite.png\\\",\\\"jump_type\\\":1," +
                "\\\"inner_page_id\\\":1,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[{\\\"key\\\":\\\"key\\\"," +
                "\\\"value\\\":\\\"value\\\"}],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"历史\\\",\\\"img_src\\\":" +
                "\\\"http://static.example/application/personal/html/static/images/icon/style1_history.png\\\",\\\"jump_type\\\":1,\\\"inner_page_id\\\":" +
                "2,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"邀请有奖\\\"," +
                "\\\"img_src\\\":\\\"http://static.example/application/personal/html/static/images/icon/style1_invite.png\\\",\\\"jump_type\\\":1,\\\"inner_page_id\\\":3," +
                "\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"分享下载\\\"," +
                "\\\"img_src\\\":\\\"http://static.example/application/personal/html/static/images/icon/style1_share.png\\\",\\\"jump_type\\\":1," +
                "\\\"inner_page_id\\\":4,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"}]}," +
                "{\\\"type\\\":\\\"banner\\\",\\\"img_src\\\":\\\"http://static.example/application/personal/html/static/images/banner.png\\\"}," +
                "{\\\"type\\\":\\\"menu\\\",\\\"data\\\":[{\\\"text\\\":\\\"接收推送\\\",\\\"img_src\\\":\\\"http://static.example/application/personal/html/static/images/icon/jpush.png\\\"," +
                "\\\"can_edit\\\":false,\\\"show\\\":true,\\\"is_switch\\\":true,\\\"jump_type\\\":1,\\\"inner_page_id\\\":11,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\"," +
                "\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"仅WIFI网络下查看图片\\\",\\\"img_src\\\":\\\"" +
                "http://static.example/application/personal/html/static/images/icon/wifi.png\\\",\\\"can_edit\\\":false,\\\"show\\\":true,\\\"is_switch\\\":true,\\\"jump_type\\\":1," +
                "\\\"inner_page_id\\\":12,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"列表视频自动播放\\\"," +
                "\\\"img_src\\\":\\\"http://static.example/application/personal/html/static/images/icon/video.png\\\",\\\"can_edit\\\":false,\\\"show\\\":true,\\\"is_switch\\\":true," +
                "\\\"jump_type\\\":1,\\\"inner_page_id\\\":13,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"消息通知\\\"," +
                "\\\"img_src\\\":\\\"http://static.example/application/personal/html/static/images/icon/news.png\\\",\\\"can_edit\\\":true,\\\"show\\\":true,\\\"is_switch\\\":false,\\\"jump_type\\\":1," +
                "\\\"inner_page_id\\\":7,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"清除缓存\\\"," +
                "\\\"img_src\\\":\\\"http://static.example/application/personal/html/static/images/icon/clean.png\\\",\\\"can_edit\\\":true,\\\"show\\\":true,\\\"is_switch\\\":false,\\\"jump_type\\\":1," +
                "\\\"inner_page_id\\\":10,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"设置\\\"," +
                "\\\"img_src\\\":\\\"http://static.example/application/personal/html/static/images/icon/setting.png\\\",\\\"can_edit\\\":true,\\\"show\\\":true,\\\"is_switch\\\":false,\\\"jump_type\\\":1," +
                "\\\"inner_page_id\\\":8,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"}]}]\",\"is_show\":2," +
                "\"create_time\":1633941809,\"create_user_id\":1,\"update_time\":1639378189,\"update_user_id\":1,\"delete_time\":0,\"delete_user_id\":0},\"msg\":\"成功\",\"tmencrypt\":0,\"tmtime\":1639728524,\"tmcode\":1}";
    }

}
