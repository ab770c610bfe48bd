/*
 * Builds and shows PopupWindow pickers: spinner-style dropdowns tied to a TextView, bottom lists
 * of PopMenuP entries with an added cancel row, a multi-choose bottom view, a drop-down menu list
 * and a two-button bottom dialog. Most paths inflate the shared list layout (getPop or inline),
 * then wrap it with generatePop, which sets a translucent dark background, focus and outside-touch
 * dismissal. chageActDim dims the host Activity and restores it on dismiss by replacing the
 * popup's dismiss listener, so it must come after any other setOnDismissListener call. Popups are
 * kept in view tags so later click or layout callbacks can find them.
 */
package com.obrilix.teapar.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cloud.common.entity.PopMenuP;
import com.cloud.common.util.ActivityUtils;
import com.cloud.common.util.DensityUtil;
import com.cloud.common.util.ScreenUtils;
import com.obrilix.teapar.R;
import com.obrilix.teapar.view.BottomMutilChooseView;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里popwindow
 */

public class PopUtil {

    /**
     * Same as the four-argument overload with no extra click action.
     */
    public static PopupWindow setSpinnerAdapter(final TextView textview, List<String> arrayList,
            AdapterView.OnItemClickListener lv_OnItemSelectedLis) {
        return setSpinnerAdapter(textview, arrayList, lv_OnItemSelectedLis, null);
    }

    /**
     * 通用下拉列表
     * @param anchor
     * @param ctx
     * @param popMenus 列表数据
     * @param screenWidth 下拉框宽度
     */
    public static void bindData(View anchor, final Context ctx, final List<PopMenuP> popMenus,
            int screenWidth) {
        // Each PopMenuP is drawn as a white TextView with 20dp left padding, the entry's text
        // color, its title, and a left icon only when icon is non-zero.
        CommonAdapter<? extends PopMenuP> adapter = new CommonAdapter<PopMenuP>(ctx, popMenus,
                R.layout.cloud_drop_down_textview) {
            @Override
            public void convert(ViewHolder cvh, PopMenuP popMenu) {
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
        // A null listener is passed because item clicks are wired below, once the cancel entry has
        // been appended.
        final PopupWindow pop = getPop(ctx, adapter, null);
        // Cancel row: black text, no icon; selecting it runs the base onSelect and then closes the
        // popup.
        PopMenuP popMenu = new PopMenuP(ctx.getString(R.string.cancel), 0, Color.BLACK, null) {
            @Override
            public void onSelect(int position, PopupWindow pop, TextView adapter, int size) {
                super.onSelect(position, pop, adapter, size);
                pop.dismiss();
            }
        };
        // Appends to the caller's list, so a list reused across calls gains one more cancel row
        // each time.
        popMenus.add(popMenu);
        ListView listView = (ListView) pop.getContentView().findViewById(R.id.dialog_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes popMenus directly, which holds only while the rows
                // follow list order; null entries are skipped.
                PopMenuP m = popMenus.get(position);
                if (m != null) {
                    m.onSelect(position, pop, (TextView) view, popMenus.size());
                }
            }
        });
        // Dims before showing, so the cancel row's dismiss (or an outside touch) brings the alpha
        // back to 1.
        chageActDim(ctx, pop);
        // A width of zero or less keeps the WRAP_CONTENT width set by generatePop.
        if (screenWidth > 0) {
            pop.setWidth(screenWidth);
        }
        // BOTTOM gravity with zero offsets puts the popup at the bottom of the anchor's window;
        // the anchor only supplies that window.
        pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 通用下拉列表
     * @param anchor
     * @param ctx
     * @param popMenus 列表数据
     */
    public static void bindDataNormalWith(View anchor, final Context ctx,
            final List<PopMenuP> popMenus) {
        CommonAdapter<? extends PopMenuP> adapter = new CommonAdapter<PopMenuP>(ctx, popMenus,
                R.layout.cloud_drop_down_textview) {
            @Override
            public void convert(ViewHolder cvh, PopMenuP popMenu) {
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
        final PopupWindow pop = getPop(ctx, adapter, null);
        PopMenuP popMenu = new PopMenuP(ctx.getString(R.string.cancel), 0, Color.BLACK, null) {
            @Override
            public void onSelect(int position, PopupWindow pop, TextView adapter, int size) {
                super.onSelect(position, pop, adapter, size);
                pop.dismiss();
            }
        };
        popMenus.add(popMenu);
        ListView listView = (ListView) pop.getContentView().findViewById(R.id.dialog_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopMenuP m = popMenus.get(position);
                if (m != null) {
                    m.onSelect(position, pop, (TextView) view, popMenus.size());
                }
            }
        });
        // Position comes from the content's unconstrained measured size, then is moved 20px left;
        // this variant never dims the Activity.
        int[] loc = calculatePopWindowPos(anchor, pop.getContentView());
        loc[0] -= 20;
        // Width is fixed at 120dp after measuring, so the up/down choice used the wrap-content
        // height.
        pop.setWidth(ActivityUtils.dp2px(120, ctx.getResources()));
        // With TOP|START gravity the offsets act as screen coordinates of the popup's top-left
        // corner.
        pop.showAtLocation(anchor, Gravity.TOP | Gravity.START, loc[0], loc[1]);
    }

    /**
     * Seeds the view with all options and the preselected ones, stores the popup in its tag, dims
     * the Activity and shows it at the bottom; a width of zero or less keeps WRAP_CONTENT, and the
     * view is returned.
     */
    public static BottomMutilChooseView showBottomMultiChoosePop(View view, Context context, int width,
                                                                 List<String> chooseData, List<String> initChoose,
                                                                 BottomMutilChooseView.OnConfirmClick confirmClick) {
        BottomMutilChooseView bottomMutilChooseView = new BottomMutilChooseView(context);
        bottomMutilChooseView.setData(chooseData);
        bottomMutilChooseView.addChoosenItem(initChoose);
        bottomMutilChooseView.setConfirmClick(confirmClick);
        PopupWindow pop = generatePop(bottomMutilChooseView);
        chageActDim(context, pop);
        bottomMutilChooseView.setTag(pop);
        if (width > 0) {
            pop.setWidth(width);
        }
        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        return bottomMutilChooseView;
    }

    /**
     * Turns the TextView into a spinner: a click first runs tvOnClickAction if given, then shows
     * the list 3dp below the view unless it is already open.
     */
    public static PopupWindow setSpinnerAdapter(final TextView textview, List<String> arrayList,
                                                AdapterView.OnItemClickListener lv_OnItemSelectedLis, final Runnable tvOnClickAction) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(textview.getContext(),
                R.layout.cloud_drop_down_textview, arrayList);
        PopupWindow pop = getPop(textview.getContext(), adapter, lv_OnItemSelectedLis);
        // The popup is read back from the tag in both callbacks below rather than from a captured
        // variable.
        textview.setTag(pop);
        textview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tvOnClickAction != null) {
                    tvOnClickAction.run();
                }
                PopupWindow pop = (PopupWindow)v.getTag();
                if (!pop.isShowing()) {
                    pop.showAsDropDown(v, 0, DensityUtil.dip2px(textview.getContext(), 3));
                }

            }
        });
        // This listener is never removed, so after every layout pass the popup width is set again
        // to the TextView's current width.
        textview.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int width = textview.getWidth();
                        PopupWindow pop = (PopupWindow)textview.getTag();
                        pop.setWidth(width);
                    }
                });
        return pop;

    }

    /**
     * Copies the string-array resource into a list and delegates; unlike the other overloads the
     * popup is not returned.
     */
    public static void setSpinnerAdapter(TextView textview, int arrayId,
            AdapterView.OnItemClickListener lv_OnItemSelectedLis) {
        String[] filterTime = textview.getResources().getStringArray(arrayId);
        List<String> filterTimeL = new ArrayList<String>();
        for (String tem : filterTime) {
            filterTimeL.add(tem);
        }
        setSpinnerAdapter(textview, filterTimeL, lv_OnItemSelectedLis);
    }

    /**
     * Inflates the list layout with no parent, attaches the click listener only when one is given,
     * sets the adapter and wraps the view with generatePop; the popup is not shown.
     */
    public static PopupWindow getPop(Context context, BaseAdapter data,
            AdapterView.OnItemClickListener lv_OnItemSelectedLis) {
        // 一个自定义的布局，作为显示的内容
        View popView = LayoutInflater.from(context).inflate(R.layout.cloud_dialog_listview, null);
        ListView lv = (ListView)popView.findViewById(R.id.dialog_list);
        if (lv_OnItemSelectedLis != null) {
            lv.setOnItemClickListener(lv_OnItemSelectedLis);
        }
        lv.setAdapter(data);
        PopupWindow selectLoc = generatePop(popView);

        return selectLoc;

    }

    /**
     * Returns null without showing anything when context is null.
     */
    public static PopupWindow showPopOfMenuItem(Context context, View anchor, int popBg,
            ListAdapter data, AdapterView.OnItemClickListener lv_OnItemSelectedLis) {
        PopupWindow pop = null;

        if (null != context) {
            // 一个自定义的布局，作为显示的内容
            View popView = LayoutInflater.from(context).inflate(R.layout.cloud_dialog_listview,
                    null);
            ListView lv = (ListView)popView.findViewById(R.id.dialog_list);
            if (lv_OnItemSelectedLis != null) {
                lv.setOnItemClickListener(lv_OnItemSelectedLis);
            }

            // popBg styles the content itself, while the transparent popup background replaces the
            // dark default from generatePop so only that resource is seen.
            popView.setBackgroundResource(popBg);
            lv.setAdapter(data);
            pop = generatePop(popView);
            pop.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(
                    R.color.transparent)));
            chageActDim(context, pop);
            pop.setWidth(DensityUtil.dip2px(context, 166));
            // Fixed 166dp width; the -10 y offset lifts the popup 10px so it overlaps the anchor's
            // bottom edge.
            pop.showAsDropDown(anchor, 0, -10);

        }
        return pop;

    }

    /**
     * text3 only closes the dialog; text2 runs action (if any) and then closes it.
     */
    public static void showBottomDialog(Context context, View anchor, final Runnable action) {
        if (null != context) {
            // 一个自定义的布局，作为显示的内容
            View popView = LayoutInflater.from(context).inflate(R.layout.cloud_bottom_dialog, null);
            TextView tv1 = (TextView)popView.findViewById(R.id.text1);
            TextView tv2 = (TextView)popView.findViewById(R.id.text2);
            TextView tv3 = (TextView)popView.findViewById(R.id.text3);
            tv3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The popup is attached as a tag further down, so the null check covers clicks
                    // before that point.
                    PopupWindow pop = (PopupWindow)v.getTag();
                    if (pop != null) {
                        if (pop.isShowing()) {
                            pop.dismiss();
                        }
                    }
                }
            });
            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action != null) {
                        action.run();
                    }
                    PopupWindow pop = (PopupWindow)v.getTag();
                    if (pop != null) {
                        if (pop.isShowing()) {
                            pop.dismiss();
                        }
                    }
                }
            });

            PopupWindow pop = generatePop(popView);
            pop.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(
                    R.color.transparent)));
            chageActDim(context, pop);
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the dialog spans the window width.
            pop.setWidth(-1);
            tv3.setTag(pop);
            tv2.setTag(pop);
            pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * The popup wraps its content and is focusable; the translucent black background 0xb0000000
     * (alpha 176 of 255) also lets outside touches dismiss it on older Android releases, which
     * need a background for that.
     */
    public static PopupWindow generatePop(View popView) {
        PopupWindow selectLoc = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // An empty placeholder; chageActDim replaces it when given an Activity.
        selectLoc.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // 使其聚集
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        selectLoc.setBackgroundDrawable(cd);
        selectLoc.setFocusable(true);
        selectLoc.setOutsideTouchable(true);
        return selectLoc;
    }

    /**
     * Only an Activity context is dimmed: window alpha goes to 0.7 now and back to 1 on dismiss;
     * other contexts leave the window and the existing dismiss listener untouched.
     */
    public static void chageActDim(Context context, PopupWindow pop) {
        if (context instanceof Activity) {
            final Activity act = (Activity)context;
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            lp.alpha = 0.7f;
            act.getWindow().setAttributes(lp);
            // 在dismiss中恢复透明度
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = act.getWindow().getAttributes();
                    lp.alpha = 1f;
                    act.getWindow().setAttributes(lp);
                }
            });
        }
    }

    /**
     * Returns screen coordinates for the popup's top-left corner, placing it below the anchor
     * unless the space below is too short, in which case it ends at the anchor's top.
     */
    public static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());
        // UNSPECIFIED lets the content report its natural size, since it has not been laid out
        // yet.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            // x is the anchor's left edge in both cases; the screen and content widths play no
            // part.
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = anchorLoc[0];
            // When opening downward, y is the anchor top plus the anchor height, so the popup
            // lands just under the anchor.
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }
}
