/*
 * Builds the side menu: the user header, the about and code buttons, and a list of menu entries.
 * initData fills the name and avatar from the stored account and asks SlidePresenter for the
 * functions enabled for the school and user. When they arrive, initMenuItem rebuilds itemList,
 * which the adapter made in onCreateViewEnd displays. A click on an item either opens a web page
 * for entries named after TecentWebViewActivity or asks MainActivity to show a fragment by its
 * simple class name. onResume may fetch completed exams and insert a missing report-card entry at
 * report_card_pos. fragmentNameMap keeps a toolbar title per fragment name for getTitleOfFragment.
 */
package com.obrilix.homeandschool.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.common.util.ILoader;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.activity.MainActivity;
import com.obrilix.homeandschool.activity.TecentWebViewActivity;
import com.obrilix.homeandschool.fragment.onestep.OneStepFragment;
import com.obrilix.homeandschool.homework.HomeWorkListNFragment;
import com.obrilix.homeandschool.mychild.MyChildActivity;
import com.obrilix.homeandschool.personalcenter.PersonalCenterActivity;
import com.obrilix.homeandschool.setting.SettingFragment;
import com.obrilix.homeandschool.topical.SpecialManagerFra;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.homeandschool.util.NetUtil;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.entity.Examination;
import com.obrilix.teapar.entity.Function;
import com.obrilix.teapar.entity.LoadPicCallBackFactory;
import com.obrilix.teapar.entity.MenuItem;
import com.obrilix.teapar.entity.MobilePerson;
import com.obrilix.teapar.fragment.SlidePresenter;
import com.obrilix.teapar.fragment.TopicalManagerFra;
import com.obrilix.teapar.presenter.AccountPresenter;
import com.obrilix.homeandschool.talk.MyTwoDemenCodeActivity;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.RoundedImageViewAsy;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SlideFragment extends BatterFragment implements View.OnClickListener
{

    @ViewInject(R.id.lv_slide_menu)
    private ListView lv_slide_menu;
    @ViewInject(R.id.headView)
    private RoundedImageViewAsy headView;
    @ViewInject(R.id.personalcenter)
    private LinearLayout personalcenter;

    /**
     * The same list backs the adapter, the click handler, which indexes it by position, and the
     * insertion in checkGradeListMenu. Every change to it is followed by notifyDataSetChanged.
     */
    private List<MenuItem> itemList = new ArrayList<MenuItem>();
    private CommonAdapter<MenuItem> menuAdapter;

    SlidePresenter slidePresenter;

    @ViewInject(R.id.fs_tv_about)
    private Button fs_tv_about;
    @ViewInject(R.id.fs_two_demen_code)
    private ImageView fs_two_demen_code;
    @ViewInject(R.id.username)
    private TextView username;
    @ViewInject(R.id.usercode)
    private TextView usercode;

    private List<Function> functions;
    @ViewInject(R.id.text1)
    private TextView emptyView;
    private MobilePerson curStu;

    /**
     * Insert index for the report-card entry: 1 for the home entry, plus one each for the
     * my-child, course-list and task entries that are present. If only the course list is present,
     * it is 2, so the card goes right after the course list.
     */
    private int report_card_pos = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_slide;
    }

    @Override
    protected void onCreateViewEnd() {
        // slidePresenter is created in initData, so this depends on initData having run first.
        menuAdapter = slidePresenter.getCommonAdapter(getActivity(), itemList);
        lv_slide_menu.setAdapter(menuAdapter);
        fs_tv_about.setOnClickListener(this);
        fs_two_demen_code.setOnClickListener(this);
        headView.setOnClickListener(this);
        lv_slide_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes itemList directly, because the adapter was built on the same
                // list.
                MenuItem menuItem = itemList.get(position);
                MainActivity activity = (MainActivity) getActivity();
                // Web entries carry the web activity's simple name as their fragment name. An
                // empty link ignores the click and leaves the menu open.
                if (TecentWebViewActivity.class.getSimpleName().equals(menuItem.getFragmentName())) {
                    String preLink = menuItem.getFunLink();
                    if (TextUtils.isEmpty(preLink))
                        return;

                    Intent intent = new Intent(getContext(), TecentWebViewActivity.class);
                    // The link is passed through appendParamToUrl before it is sent as the url
                    // extra.
                    intent.putExtra("url", MsgTypeIntent.appendParamToUrl(preLink));
                    intent.putExtra("title", menuItem.getTitle());
                    startActivity(intent);
                    activity.closeMenu();
                } else {
                    // All other entries are opened by name through MainActivity.showFragment. An
                    // empty name or a missing activity does nothing.
                    if (!TextUtils.isEmpty(menuItem.getFragmentName()) && activity != null && menuItem != null) {
                        activity.showFragment(menuItem.getFragmentName());
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        LogUtils.i("initData:" + AccountPresenter.getInstance().isMobileNull());
        // The header is filled only when a mobile user is stored; otherwise it keeps its layout
        // defaults.
        if (!AccountPresenter.getInstance().isMobileNull()) {
            MobilePerson mobileUser = AccountPresenter.getInstance().getMobileUser();
            username.setText(mobileUser.getUserNickName());
            usercode.setText(mobileUser.getUserName());
            ILoader.displayS(headView, NetUtil.addPhotoPrefix(mobileUser.getUserAvatar()), LoadPicCallBackFactory.getCallBack("student_def"));
        }
        // The anonymous subclass routes the fetched functions straight into functions and rebuilds
        // the menu.
        slidePresenter = new SlidePresenter(emptyView, this) {
            @Override
            protected void onGetFunction(List<Function> response) {
                functions = response;
                initMenuItem();
            }
        };
        slidePresenter.getSlideFunction(HTA.getInstance().getNetInterface(),
                NetDataParam.getStuSchoolId(), NetDataParam.getUserId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only records the current student. Later resumes fetch completed exams
        // only when no report-card entry is in the list.
        if (this.curStu == null) {//只是为了保证孩子最新
            this.curStu = AccountPresenter.getInstance().getMobileStudent();
        } else if (!isGradeListMenuExist()) {//只是为了保证成绩单菜单
            NetInterface netInterface = HTA.getInstance().getNetInterface();
            final RequestConfig<List<Examination>> requestConfig = new RequestConfig<List<Examination>>();
            requestConfig.setRequestParem(NetDataParam.gettestExamCompleted());
            requestConfig.setTypeToken(new TypeToken<JsonVo<List<Examination>>>() {
            });
            // Request errors are only logged, and the menu is left as it is.
            requestConfig.setErrorAction(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i("rc errormsg:" + requestConfig.getErrorMsg());
                }
            });
            netInterface.askResult(requestConfig, new Response.Listener<List<Examination>>() {
                @Override
                public void onResponse(List<Examination> response) {
                    // isAdded is checked because the response can arrive after the fragment is
                    // detached, and checkGradeListMenu calls getString.
                    if (response != null && isAdded()) {
                            checkGradeListMenu(response);
                    }

                    // The student is refreshed whether or not the exam list was usable.
                    curStu = AccountPresenter.getInstance().getMobileStudent();
                }
            });
        }

        // Rebuilds the menu when the list is empty on resume, for example when the functions are
        // not yet loaded.
        if (itemList.size() == 0) {
            initMenuItem();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fs_tv_about:
                MainActivity activity = (MainActivity) getActivity();
                activity.showFragment(SettingFragment.class.getSimpleName());
                break;

            case R.id.fs_two_demen_code:
                Intent intent = new Intent(getActivity(), MyTwoDemenCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.headView:
                Intent intents = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(intents);
                break;
            default:
                break;
        }

    }

    /**
     * Created lazily. It is seeded with the settings and home titles, and each native menu entry
     * adds its own title through putFragment2ToolTitle.
     */
    private HashMap<String, String> fragmentNameMap;

    private void putFragment2ToolTitle(String fragmentName, String toolTitle) {
        initFragmentNameMap();
        fragmentNameMap.put(fragmentName, toolTitle);
    }

    private void initFragmentNameMap() {
        if (fragmentNameMap == null) {
            fragmentNameMap = new HashMap<String, String>();

            fragmentNameMap.put(SettingFragment.class.getSimpleName(), getString(R.string.setting));
            fragmentNameMap.put(MainFragment.class.getSimpleName(), getString(R.string.slide_first_page));

        }
    }

    private void initMenuItem() {
        if (getActivity() == null) {
            return;
        }
        // The list is cleared before rebuilding because this runs from both onGetFunction and
        // onResume, and appending again would duplicate entries.
        this.itemList.clear();

        // getString below needs an attached fragment, so a detached fragment stops here with the
        // list left empty.
        if (getActivity() == null || !isAdded())
            return;
        MenuItem mainItem = new MenuItem(R.mipmap.home, getString(R.string.slide_first_page), MainFragment.class.getSimpleName());
        itemList.add(mainItem);
        // && binds tighter than ||, so entries are built when showAllMenu is set or when a
        // non-empty function list exists.
        if (CloudConst.showAllMenu || functions != null && functions.size() != 0) {
            // The index is reset on every rebuild and raised only by the three entries placed
            // before the report card.
            report_card_pos = 1;

            Function f = null;
            // Under showAllMenu the || short-circuits, so f stays null. The entry then gets a null
            // function and its title comes from a string resource.
            if (CloudConst.showAllMenu || (f = slidePresenter.containsFunction(functions, "school-mobile-wodehaizi")) != null) {
                String title = CloudConst.showAllMenu ? getString(R.string.slide_my_childe) : f.getFunctionName();
                putFragment2ToolTitle(MyChildActivity.class.getSimpleName(), title);
                MenuItem menuItem = new MenuItem(R.mipmap.children, title, MyChildActivity.class.getSimpleName());
                menuItem.setFunction(f);
                itemList.add(menuItem);
                report_card_pos++;
            }

            if (CloudConst.showAllMenu || (f = slidePresenter.containsFunction(functions, "school-mobile-kechengbiao")) != null) {
                String title = CloudConst.showAllMenu ? getString(R.string.slide_courselist) : f.getFunctionName();
                putFragment2ToolTitle(CourseFragment.class.getSimpleName(), title);
                MenuItem menuItem = new MenuItem(R.mipmap.timetable, title, CourseFragment.class.getSimpleName());
                menuItem.setFunction(f);
                itemList.add(menuItem);
                report_card_pos++;
            }

            if (CloudConst.showAllMenu || (f = slidePresenter.containsFunction(functions, "school-mobile-kehourenwu")) != null) {
                String title = CloudConst.showAllMenu ? getString(R.string.slide_afterclasstask) : f.getFunctionName();
                putFragment2ToolTitle(HomeWorkListNFragment.class.getSimpleName(), title);
                MenuItem menuItem = new MenuItem(R.mipmap.class_tasks, title, HomeWorkListNFragment.class.getSimpleName());
                menuItem.setFunction(f);
                itemList.add(menuItem);
                report_card_pos++;
            }

            // This entry does not raise report_card_pos, because the report card itself sits at
            // that index.
            if (CloudConst.showAllMenu || (f = slidePresenter.containsFunction(functions, "school-mobile-chengjidan")) != null) {
                String title = CloudConst.showAllMenu ? getString(R.string.slide_personreport) : f.getFunctionName();
                putFragment2ToolTitle(PersonReportFragment.class.getSimpleName(), title);
                MenuItem menuItem = new MenuItem(R.mipmap.exams_results, title, PersonReportFragment.class.getSimpleName());
                menuItem.setFunction(f);
                itemList.add(menuItem);
            }

            if (CloudConst.showAllMenu || (f = slidePresenter.containsFunction(functions, "school-mobile-zhuanti")) != null) {
                String title = CloudConst.showAllMenu ? getString(R.string.special_feature) : f.getFunctionName();
                putFragment2ToolTitle(SpecialManagerFra.class.getSimpleName(), title);
                MenuItem menuItem = new MenuItem(R.mipmap.special, title, SpecialManagerFra.class.getSimpleName());
                menuItem.setFunction(f);
                itemList.add(menuItem);
            }

            if (CloudConst.showAllMenu || (f = slidePresenter.containsFunction(functions, "school-mobile-huati")) != null) {
                String title = CloudConst.showAllMenu ? getString(R.string.slide_topical) : f.getFunctionName();
                putFragment2ToolTitle(TopicalManagerFra.class.getSimpleName(), title);
                MenuItem menuItem = new MenuItem(R.mipmap.topic, title, TopicalManagerFra.class.getSimpleName());
                menuItem.setFunction(f);
                itemList.add(menuItem);
            }

            if (CloudConst.showAllMenu || (f = slidePresenter.containsFunction(functions, "school-mobile-chengzhangyixiaobu")) != null) {
                String title = CloudConst.showAllMenu ? getString(R.string.slide_growthstep) : f.getFunctionName();
                putFragment2ToolTitle(OneStepFragment.class.getSimpleName(), title);
                MenuItem menuItem = new MenuItem(R.mipmap.growth, title, OneStepFragment.class.getSimpleName());
                menuItem.setFunction(f);
                itemList.add(menuItem);
            }

            if (CloudConst.showAllMenu || (f = slidePresenter.containsFunction(functions, "school-mobile-shetuanxuanke")) != null) {
                // Under showAllMenu this title is a fixed literal rather than a string resource.
                String title = CloudConst.showAllMenu ? "选课平台" : f.getFunctionName();
                putFragment2ToolTitle(STKCBaoMingFragment.class.getSimpleName(), title);
                MenuItem menuItem = new MenuItem(R.mipmap.growth, title, STKCBaoMingFragment.class.getSimpleName());
                menuItem.setFunction(f);
                itemList.add(menuItem);
            }

            // H5 functions are appended after the native entries, and only when showAllMenu is
            // off. Each one is routed to the web activity on click.
            if (!CloudConst.showAllMenu) {
                List<Function> function_h5 = slidePresenter.getH5Function(functions);
                if (function_h5 != null && function_h5.size() > 0) {
                    for (Function function1 : function_h5) {
                        MenuItem menuItem = new MenuItem(R.mipmap.left_intro, function1.getFunctionName(), TecentWebViewActivity.class.getSimpleName());
                        menuItem.setFunction(function1);
                        itemList.add(menuItem);
                    }
                }
            }
            menuAdapter.notifyDataSetChanged();

        }

    }

    public void checkGradeListMenu(List<Examination> examlist) {
        // A null or empty exam list leaves the menu unchanged.
        if (examlist == null || examlist.size() <= 0)
            return;
        boolean exist = isGradeListMenuExist();

        if (!exist) {
            String targetName = getCJDName();
            MenuItem mCgdItem = new MenuItem(R.mipmap.exams_results, targetName, PersonReportFragment.class.getSimpleName());
            mCgdItem.setFunction(slidePresenter.containsFunction(functions, "school-mobile-chengjidan"));
            // With home, my-child and course-list entries present, report_card_pos is 3, so the
            // card is placed after the course list.
            itemList.add(report_card_pos, mCgdItem);

            menuAdapter.notifyDataSetChanged();
        }
    }

    public boolean isGradeListMenuExist() {
        // It returns false when not attached, because getCJDName calls getString.
        if (!isAdded())
            return false;
        boolean exist = false;
        String targetName = getCJDName();
        // The match is by title, not fragment name. Any entry with the report-card title counts.
        for (MenuItem item : this.itemList) {
            if (targetName != null && targetName.equals(item.getTitle())) {
                exist = true;
            }
        }
        return exist;
    }

    private String getCJDName() {
        // The title is the server's function name when that function exists, otherwise the
        // resource string. This is the same choice initMenuItem makes, so the title comparison
        // lines up.
        Function studentGradeF = slidePresenter.containsFunction(functions, "school-mobile-chengjidan");
        String targetName;
        if (studentGradeF == null) {
            targetName = getString(R.string.slide_personreport);
        } else {
            targetName = studentGradeF.getFunctionName();
        }
        return targetName;
    }

    public String getTitleOfFragment(String fragmentName) {
        initFragmentNameMap();
        // Returns null for fragment names that were never registered.
        return fragmentNameMap.get(fragmentName);
    }
}
