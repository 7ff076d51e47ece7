/*
 * Lists themes from ThemeBean entries, each row showing a name, a colour swatch and a status
 * label. On every bind it reads the current theme index from ThemeHelper, resets every bean's
 * status to the usable label, and marks the bean at index theme minus one as in use. Tapping a row
 * hands the bean to the hosting activity through OnItemClickListener, then rebinds all rows so
 * each one rereads the current theme. The activity passed in must be a ThemeActivity, because the
 * constructor casts it to the listener.
 */
package com.lanrarel.puretie.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.helper.ThemeBean;
import com.lanrarel.puretie.helper.ThemeHelper;
import com.lanrarel.puretie.ui.activity.ThemeActivity;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private int currentTheme;
    private OnItemClickListener onItemClickListener;
    /**
     * Typed List<?>, but every element is cast to ThemeBean when it is bound.
     */
    private List<?> datas;

    public ThemeAdapter(Activity activity, List<?> datas) {
        this.activity = activity;
        this.datas = datas;
        // Any activity that is not a ThemeActivity makes this cast throw ClassCastException.
        this.onItemClickListener = (ThemeActivity) activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(activity).inflate(R.layout.view_theme_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //找到item对应的信息实体
        final ThemeBean theme = (ThemeBean) datas.get(position);
        //找到当前主题索引
        currentTheme = ThemeHelper.getTheme(activity);
        // Each bind resets every bean, not only this row's, before the current one is marked.
        // Without the reset, a previously marked theme would keep its in-use label.
        for (ThemeBean themeBean : (List<ThemeBean>) datas) {
            themeBean.setStatus("使用");
        }
        //点击事件去修改主题
        ((ThemeViewHolder) holder).linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches through the host, then rebinds every row so the labels are recomputed.
                onItemClickListener.onSwitch(theme);
                notifyDataSetChanged();
            }
        });
        // Theme indices start at 1 while positions start at 0, so theme 3 marks position 2.
        if (currentTheme - 1 == position) {
            theme.setStatus("使用中");
        }
        ((ThemeViewHolder) holder).themeName.setText(theme.getName());
        ((ThemeViewHolder) holder).themeColor.setImageResource(theme.getColorId());
        ((ThemeViewHolder) holder).themeNow.setText(theme.getStatus());
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {
        //主题风格显示
        public LinearLayout linearLayout;
        //彩色块显示主要的背景色
        public ImageView themeColor;
        //主题风格名字
        public TextView themeName;
        //是否使用
        private TextView themeNow;


        public ThemeViewHolder(View theme_item_view) {
            super(theme_item_view);
            linearLayout = (LinearLayout) theme_item_view.findViewById(R.id.theme_item);
            themeColor = (ImageView) theme_item_view.findViewById(R.id.theme_color);
            themeName = (TextView) theme_item_view.findViewById(R.id.theme_name);
            themeNow = (TextView) theme_item_view.findViewById(R.id.theme_now);
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    //点击item事件，用于修改主题
    public interface OnItemClickListener {
        /**
         * Called with the tapped row's bean before the list is refreshed.
         */
        void onSwitch(ThemeBean theme);
    }
}
