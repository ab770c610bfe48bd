/*
 * Shows a paged list of the child's honors, with a header button that opens HonorAddActivity and a
 * delete menu on the user's own entries. The paging base class calls getRequestConfig for each
 * page, which asks for the student's honors one page past currentPage, and the items are bound by
 * the adapter from getCommonAdapter. When an honor was created by the current user, its row gets a
 * more icon that opens a bottom popup with Delete and Cancel. Choosing Delete sends a delete
 * request and, on success, removes the item from that same adapter. getPics is a static helper
 * that turns attachment entries into prefixed photo URLs.
 */
package com.obrilix.homeandschool.mychild;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloud.common.util.DensityUtil;
import com.obrilix.homeandschool.HTA;
import com.obrilix.homeandschool.R;
import com.obrilix.homeandschool.util.MT;
import com.obrilix.homeandschool.util.NetDataParam;
import com.obrilix.homeandschool.util.NetUtil;
import com.obrilix.teapar.entity.MobileHonor;
import com.obrilix.teapar.entity.PageVo;
import com.obrilix.teapar.entity.Repairandfiles;
import com.obrilix.teapar.fragment.PageLoadingFragmentCommon;
import com.obrilix.teapar.util.PopUtil;
import com.obrilix.teapar.util.TAdapterHelperP;
import com.obrilix.teapar.view.FlowLayout;
import com.obrilix.teapar.view.LabelUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.ixlalin.batter.volley.JsonVo;
import com.ixlalin.batter.volley.Response;

import java.util.ArrayList;
import java.util.List;

public class VP_Honor extends PageLoadingFragmentCommon<MobileHonor> {
    private String getHonorStuFormat;

    @Override
    public CommonAdapter getCommonAdapter(List<MobileHonor> hw) {
        // Pull-down refresh is switched off here, as the list is embedded in MychildFragment,
        // which handles downward drags itself.
        frc_refresh.disablePullDown();
        // Becomes "<label>:%1$s"; the placeholder is filled with the student's name for personal
        // honors, so it has to be set before any row is bound.
        getHonorStuFormat = getResources().getString(R.string.get_honor_student) + ":%1$s";
        return new CommonAdapter<MobileHonor>(getContext(), hw, R.layout.child_honor_item, true) {
            TAdapterHelperP helper = new TAdapterHelperP(getActivity(), this);

            @Override
            public void convert(ViewHolder cvh, final MobileHonor o, int position) {
                TextView tl_time = cvh.getView(R.id.tl_time);
                TextView texttitle = cvh.getView(R.id.texttitle);
                TextView texttitlecompany = cvh.getView(R.id.texttitlecompany);
                TextView desc = cvh.getView(R.id.text);
                TextView personsHonor = cvh.getView(R.id.text2);
                ImageView honor_type = cvh.getView(R.id.iv_type);
                ImageView image_more = cvh.getView(R.id.image_more);
                FlowLayout hmcl_flowlayouts = cvh.getView(R.id.hmcl_flowlayouts);
                // The more icon appears only on honors whose creator matches the logged-in user
                // id; the honor is stored as the view tag so the shared listener knows which item
                // to act on.
                if (o.getCreateUser().equals(NetDataParam.getUserId())) {
                    image_more.setVisibility(View.VISIBLE);
                    image_more.setTag(o);
                    image_more.setOnClickListener(collectIvListener);
                } else {
                    image_more.setVisibility(View.GONE);

                }
                // Type 2 is a class honor, so the student-name line is hidden; type 1 is a
                // personal honor and shows "label:name" with a different icon.
                if (o.getHonortype() == 2) {
                    personsHonor.setVisibility(View.GONE);
                    honor_type.setImageResource(R.mipmap.honor_class);
                    desc.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.class_honor, 0, 0, 0);
                } else if (o.getHonortype() == 1) {
                    personsHonor.setVisibility(View.VISIBLE);
                    personsHonor.setText(String.format(getHonorStuFormat, o.getStuName()));
                    honor_type.setImageResource(R.mipmap.honor_personal);
                    desc.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.person_honor, 0, 0, 0);
                }
                // Issuing unit and activity name are optional; a null value hides the line instead
                // of showing empty text.
                if (o.getHonorcompany() != null) {
                    texttitlecompany.setVisibility(View.VISIBLE);
                    texttitlecompany.setText(getString(R.string.unit_awards) + o.getHonorcompany());
                } else {
                    texttitlecompany.setVisibility(View.GONE);
                }

                if (o.getActivityname() != null) {
                    texttitle.setVisibility(View.VISIBLE);
                    texttitle.setText(o.getActivityname());
                } else {
                    texttitle.setVisibility(View.GONE);
                }
                texttitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.activities_big, 0, 0, 0);
                // Attachment images go into the hmcl_flowlayout view through the helper, which is
                // separate from the label flow layout below.
                helper.handleNineGridViewR(o.getFileList(), cvh.getView(R.id.hmcl_flowlayout));
                // Labels show only when the type list has at least one entry; null and empty lists
                // both hide the area.
                if (o.getLabelTypeList() != null && o.getLabelTypeList().size() > 0) {
                    hmcl_flowlayouts.setVisibility(View.VISIBLE);
                    LabelUtil.fillTextViewToFlowLayout(LabelUtil.getTitlesByTypes(o.getLabelTypeList()), hmcl_flowlayouts);
                } else {
                    hmcl_flowlayouts.setVisibility(View.GONE);
                }

                tl_time.setText(o.getGaintime());
                desc.setText(o.getHonorcontent());
            }
        };
    }

    private View.OnClickListener collectIvListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobileHonor itemInterface = (MobileHonor) v.getTag();
            showPop(v, itemInterface);

        }
    };

    /**
     * Returns an empty list, never null, when fileList is null; each file URL is passed through
     * addPhotoPrefix in order.
     */
    public static List<String> getPics(List<Repairandfiles> fileList) {
        List<String> pics = new ArrayList<String>();
        if (fileList != null) {
            for (Repairandfiles file : fileList) {
                pics.add(NetUtil.addPhotoPrefix(file.getFileUrl()));
            }
        }

        return pics;
    }

    /**
     * Builds the menu only when the anchor view has a context; the order in popMenus sets the
     * positions that PopMenu.onSelect acts on, giving Delete at 0 and Cancel at 1.
     */
    public void showPop(View collectIv, final MobileHonor o) {
        final Context ctx = collectIv.getContext();
        if (ctx != null) {

            final List<PopMenu> popMenus = new ArrayList<PopMenu>();
            if (o.getHonortype() == 1) {
            }
            String colStr = ctx.getString(R.string.delete);
            PopMenu popMenu = new PopMenu(colStr, 0, Color.BLACK);
            popMenus.add(popMenu);
            PopMenu popMenu1 = new PopMenu(ctx.getString(R.string.cancel), 0, Color.BLACK);
            popMenus.add(popMenu1);
            // Each menu row is a single TextView from the drop-down layout, given a 20 dp left
            // padding, a white background, the menu's text colour, and an icon only when one is
            // set.
            CommonAdapter<PopMenu> adapter = new CommonAdapter<PopMenu>(ctx, popMenus, R.layout.cloud_drop_down_textview) {
                @Override
                public void convert(ViewHolder cvh, PopMenu popMenu) {
                    super.convert(cvh, popMenu);
                    TextView tv = (TextView) cvh.getmConvertView();
                    tv.setPadding(DensityUtil.dip2px(ctx, 20), 0, 0, 0);
                    tv.setBackgroundColor(Color.WHITE);
                    tv.setTextColor(popMenu.textColor);
                    if (popMenu.icon != 0) {
                        tv.setCompoundDrawablesWithIntrinsicBounds(popMenu.icon, 0, 0, 0);
                    }
                    tv.setText(popMenu.title);
                }
            };
            final PopupWindow pop = PopUtil.getPop(ctx, adapter, null);
            ListView listView = (ListView) pop.getContentView().findViewById(R.id.dialog_list);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item position indexes popMenus directly and is passed on along with the
                    // list size so the menu can pick its action.
                    PopMenu menu = popMenus.get(position);
                    if (menu != null) {
                        menu.onSelect(position, o, pop, (TextView) view, popMenus.size());
                    }
                }
            });
            collectIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                }
            });
            PopUtil.chageActDim(ctx, pop);
            // Width is set to the screen width only when a positive width is known; otherwise the
            // popup keeps the width PopUtil gave it.
            if (HTA.screenWidth > 0) {
                pop.setWidth(HTA.screenWidth);
            }
            // Anchored to the bottom of collectIv's window, so the menu slides in as a full-width
            // bottom sheet.
            pop.showAtLocation(collectIv, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * One popup menu entry: title, optional icon resource (0 means none) and text colour, plus the
     * action run when its position is chosen.
     */
    class PopMenu {
        String title;
        int icon;
        int textColor;
        boolean checkable;
        int unCheckIcon;

        public PopMenu(String title, int icon, int textColor) {
            super();
            this.title = title;
            this.icon = icon;
            this.textColor = textColor;
        }

        /**
         * Position 0 deletes; position 1 closes the popup only when the menu has exactly two
         * entries, which is the Cancel case here.
         */
        void onSelect(int position, MobileHonor o, PopupWindow pop, TextView view, int size) {
            if (position == 2) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            } else if (position == 1) {
                if (size == 2) {
                    if (pop != null && pop.isShowing()) {
                        pop.dismiss();
                    }
                }
            } else if (position == 0) {
                // Appends "..." to the tapped Delete row to show the request is pending until the
                // popup closes.
                view.append("...");
                NetInterface netInterface = HTA.getInstance().getNetInterface();
                RequestConfig rc = new RequestConfig();
                // The delete request is keyed by the honor's sysid.
                rc.setRequestParem(NetDataParam.honorDel(o.getSysid()));
                rc.setTypeToken(new TypeToken<JsonVo>() {
                });
                rc.setErrorAction(new Runnable() {
                    @Override
                    public void run() {
                        // Both callbacks check isAdded because the reply can come after the
                        // fragment is gone, when a toast or adapter change would be out of place.
                        if (VP_Honor.this.isAdded()) {
                            MT.show(R.string.delete_fail);
                        }

                    }
                });
                netInterface.askResult(rc, new Response.Listener() {


                    @Override
                    public void onResponse(Object commentNum) {

                        if (VP_Honor.this.isAdded()) {
                            if (commonAdapter != null) {
                                // Removes the same MobileHonor object from the list adapter, so
                                // the row disappears without reloading the page.
                                commonAdapter.remove(o);
                            }
                            if (pop != null && pop.isShowing()) {
                                pop.dismiss();
                            }
                            MT.show(R.string.del_success);
                        }

                    }
                });
            }

        }
    }

    @Override
    protected void decorateListView(ListView list_view) {
        TextView textView = new TextView(getContext());
        textView.setText("+ " + getString(R.string.add_honor));
        LinearLayout linearLayout = new LinearLayout(getContext());
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.common_margin_padding);
        linearLayout.setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
        linearLayout.setBackgroundColor(Color.WHITE);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.q72));
        textView.setLayoutParams(params);
        textView.setTextColor(getResources().getColor(R.color.topical_vote_color));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.radius_corner_orange);
        linearLayout.addView(textView);
        list_view.addHeaderView(linearLayout);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HonorAddActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean usePageVo() {
        return true;
    }

    @Override
    public RequestConfig getRequestConfig() {
        // currentPage is sent plus one, so a currentPage of 0 requests page "1"; class id and
        // student id come from NetDataParam, and the reply is parsed as
        // JsonVo<PageVo<MobileHonor>>, which matches usePageVo returning true.
        RequestConfig rc = new RequestConfig();
        LogUtils.i("currentPage/searchKey" + this.currentPage + "  ");
        String stuClassId = NetDataParam.getStuClassId();
        String stuStuId = NetDataParam.getStuUserId();
        rc.setRequestParem(NetDataParam.getHonorbyStuId(stuClassId, stuStuId, String.valueOf(this.currentPage + 1)));
        rc.setTypeToken(new TypeToken<JsonVo<PageVo<MobileHonor>>>() {
        });
        return rc;
    }


}
