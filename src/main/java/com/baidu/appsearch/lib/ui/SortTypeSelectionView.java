/*
 * A TextView that opens a drop-down popup list of sort options on click, marks the selected option
 * and tells a listener when a different option is chosen. The selected index lives in
 * selectedPosition and, when prefKey is set, in the default SharedPreferences;
 * loadSelectedPosition re-reads it on each item click and each row bind, so the stored value
 * decides what is highlighted. The popup, list and adapter are built on the first onClick and
 * reused afterwards, and each further click toggles the popup. The arrow on the right of the text
 * switches to an up arrow while the popup shows and back to a down arrow in the popup's dismiss
 * listener.
 */
package com.baidu.appsearch.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.appsearch.ab.R;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

/**
 * 我的应用管理页排序下拉菜单弹窗
 */
@Instrumented
public class SortTypeSelectionView extends TextView implements View.OnClickListener {
    /** 选取索引变化的回调接口 */
    public interface OnSortTypeChangedListener {
        /**
         * Called only when a listener is set and the clicked row differs from the stored index;
         * without a listener a click neither saves nor notifies.
         */
        public void onSortTypeChanged(int index);
    }

    /** 选取项对象 */
    public static class SortTypeItem {
        /**
         * Text shown in the row; the row's list position is the sort index.
         */
        public String title;
    }

    /**
     * Starts at 0 and is overwritten by every load or save.
     */
    private int selectedPosition = 0;  /**选中位置 */

    private ListView listView;
    /**
     * Stays null until the first click; that null check decides whether the popup is built.
     */
    private PopupWindow popupWindow;
    /**
     * Must be an Activity when the popup's key listener forwards keys, because it is cast there.
     */
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Backing list for the adapter; row positions index into it.
     */
    private ArrayList<SortTypeItem> items = new ArrayList<SortTypeItem>();
    private SortTypeAdapter adapter;
    private OnSortTypeChangedListener changeListener;
    private View linkedView;
    /**
     * When true, the selection tag is GONE in every row, whether selected or not.
     */
    private boolean hideSelectionTag = false;

    /**
     * Read only while the popup is first built, so a later change does not resize an existing
     * popup.
     */
    private int popupWidth = 0; // 弹窗宽度，为0时使用默认宽度
    /**
     * When null, the selection is kept only in memory and lost with the view.
     */
    private String prefKey; //saving selecting position
    public SortTypeSelectionView(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public SortTypeSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Uses the supplied inflater rather than one created from the context.
     */
    public SortTypeSelectionView(Context context, LayoutInflater inflater,
            ArrayList<SortTypeItem> items) {
        super(context);
        this.context = context;
        this.inflater = inflater;
    }

    /**
     * 从相关的SharedPreference中读取存储值，如果无，则默认第一项
     * @param context
     */
    public int loadSelectedPosition(Context context) {
        // With a key, the stored value replaces the in-memory one, defaulting to 0 if nothing was
        // saved.
        if (prefKey != null) {
            selectedPosition = PreferenceManager
                    .getDefaultSharedPreferences(context).getInt(prefKey, 0);
        }
        return selectedPosition;
    }

    /**
     * 保存排序相关的选定值到相关的SharedPreference
     * 
     * @param context
     * @param pos
     */
    public void saveSelectedPosition(Context context, int pos) {
        // The field is updated even when there is no key to persist to.
        selectedPosition = pos;
        if (prefKey != null) {
            SharedPreferences pf = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pf.edit();
            editor.putInt(prefKey, pos);
            // commit writes synchronously, so the new value is already stored when the listener is
            // called.
            editor.commit();
        }
    }

    @Override
    public void onClick(View view) {
        // Enter and exit tracing calls bracket the whole handler.
        XrayTraceInstrument.enterViewOnClick(this, view);

                if (popupWindow == null) {
                    LinearLayout popupLayout = (LinearLayout) inflater.inflate(
                            R.layout.libui_sorttype_popcontent, null);
                listView = (ListView) popupLayout
                            .findViewById(R.id.libui_sorttypeselection);
                    listView.setOnKeyListener(new OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Menu, back and search close the popup and are then passed to the
                            // hosting Activity, so the key still has its usual effect.
                            if (popupWindow.isShowing()) {
                                if (keyCode == KeyEvent.KEYCODE_MENU
                                        || keyCode == KeyEvent.KEYCODE_BACK
                                        || keyCode == KeyEvent.KEYCODE_SEARCH) {
                        popupWindow.dismiss();
                        switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            ((Activity) context).onKeyDown(keyCode, event);
                            break;
                        case KeyEvent.ACTION_UP:
                            ((Activity) context).onKeyUp(keyCode, event);
                            break;
                        default: // 其他事件忽略
                            break;
                                    }
                                }
                            }

                            // 为false时按键不被列表消费。
                            return false; // 为true时屏蔽掉了backkey
                        }
                    });
                adapter = new SortTypeAdapter();
                listView.setAdapter(adapter);
                    listView.setOnItemClickListener(
                            new AdapterView.OnItemClickListener() {
                                @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            XrayTraceInstrument.enterAdapterViewOnItemClick(this, parent, view, position, id);

                                    // Reads the current index before the popup closes, to compare
                                    // with the clicked row.
                                    int oldpos = loadSelectedPosition(context);

                                    popupWindow.dismiss();

                                    if (changeListener != null
                                            && position != oldpos) {

                                        // 保存排序相关的选定值到相关的SharedPreference
                                        saveSelectedPosition(context, position);
                                        changeListener
                                                .onSortTypeChanged(position);
                                        // Rebinds the rows so the highlight moves to the new
                                        // selection.
                                        adapter.notifyDataSetChanged();
                                    }

                            XrayTraceInstrument.exitAdapterViewOnItemClick();
                                }
                            });

                    // Default width comes from a dimension resource; height fits the list.
                    popupWindow = new PopupWindow(popupLayout,
                        context.getResources().getDimensionPixelSize(
                                    R.dimen.libui_menu_selection_width),
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    popupWindow
                            .setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @SuppressWarnings("deprecation")
                        @Override
                                public void onDismiss() {
                                    Drawable down_arrow = getResources()
                                            .getDrawable(
                                R.drawable.libui_title_sort_down_arrow);
                                    // The arrow is drawn as a square whose side is the
                                    // uninstall_sort_margingtop dimension, matching the up arrow
                                    // set when the popup opens.
                                    down_arrow
                                            .setBounds(
                                                    0,
                                                    0,
                                                    getResources()
                                                            .getDimensionPixelOffset(
                                                R.dimen.uninstall_sort_margingtop),
                                                    getResources()
                                                            .getDimensionPixelOffset(
                                                R.dimen.uninstall_sort_margingtop));
                                    setCompoundDrawablesWithIntrinsicBounds(
                                            null, null, down_arrow, null);
                                    setCompoundDrawablePadding(getResources()
                                            .getDimensionPixelOffset(
                                R.dimen.uninstall_sorttype_margin_right));
                                }
                            });
                    // A non-zero width from setPopWindowWidth overrides the default.
                    if (popupWidth != 0) {
                        popupWindow.setWidth(popupWidth);
                    }
                    popupWindow.setBackgroundDrawable(
                            context.getResources().getDrawable(
                R.drawable.libui_sort_selection_background));
                }

                if (popupWindow.isShowing()) {
            // 先设为focus为false再取消：下listview时adp.notifyDataSetChanged()时，不会出现选中项的变化
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                } else {
                    // The x offset lines up the popup's right edge with the anchor's right edge: a
                    // 300 px popup under a 120 px anchor shifts by -180; y -20 pulls it up by 20
                    // px.
                    popupWindow.showAsDropDown(view,
                    -(popupWindow.getWidth() - view.getWidth()), -20);
            // 当popupWindow.showAsDropDown 后 ，
            // 需要设置popupWindow.setFocusable以及popupWindow.update()
                    popupWindow.setFocusable(true);
                    // update applies the focusable change to the popup already showing.
                    popupWindow.update();

                    // 修改起始、末尾坐标即可调整图片大小，并设置图片填充文字padding
                    Drawable up_arrow = getResources().getDrawable(
            R.drawable.libui_title_sort_up_arrow);
                    // Same square size as the down arrow, so the text does not shift when the
                    // arrow swaps.
                    up_arrow.setBounds(
                            0,
                            0,
                            getResources().getDimensionPixelOffset(
                R.dimen.uninstall_sort_margingtop),
                            getResources().getDimensionPixelOffset(
                R.dimen.uninstall_sort_margingtop));
                    this.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            up_arrow, null);
                    this.setCompoundDrawablePadding(getResources()
                            .getDimensionPixelOffset(
                R.dimen.uninstall_sorttype_margin_right));
                }

        XrayTraceInstrument.exitViewOnClick();
    }

    public void setPopWindowWidth(int width) {
        this.popupWidth = width;
    }

    /** 排序模式变化的回调接口 */
    public void setOnSortTypeChangedListener(OnSortTypeChangedListener listener) {
        changeListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // linkedView is never assigned here, so it is only updated when present.
        if (linkedView != null) {
            // Mirrors the change onto the linked view before this view's own.
            linkedView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    /** 排序选项Adapter */
    private class SortTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SortTypeItem item = items.get(position);
            // A fresh holder is used only when a new row is inflated; a recycled row replaces it
            // with the holder stored in its tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.libui_myapp_sorttype_item, parent, false);
                holder.title = (TextView) convertView
                            .findViewById(R.id.libui_sorttype_item);
                holder.selectionTag = (ImageView) convertView
                            .findViewById(R.id.libui_sorttype_item_selection_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(item.title);

            // Reads the stored index for each bound row, so the highlight always matches the
            // latest saved value.
            if (position == loadSelectedPosition(context)) {
                holder.title.setTextColor(context.getResources().getColor(
                    R.color.libui_local_sort_selcet_color));
                if (!hideSelectionTag) {
                    holder.selectionTag.setVisibility(View.VISIBLE);
                } else {
                    holder.selectionTag.setVisibility(View.GONE);
                }
            } else {
                holder.title.setTextColor(context.getResources().getColor(
                    R.color.libui_primary_text_on_light));
                if (!hideSelectionTag) {
                    // INVISIBLE keeps the tag's space in unselected rows, so titles stay at the
                    // same x as in the selected row.
                    holder.selectionTag.setVisibility(View.INVISIBLE);
                } else {
                    holder.selectionTag.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    /** ViewHodler */
    private static class ViewHolder {
    /**
     * Cached child views of one row, kept in the row's tag.
     */
    TextView title;
    ImageView selectionTag;
    }
}
