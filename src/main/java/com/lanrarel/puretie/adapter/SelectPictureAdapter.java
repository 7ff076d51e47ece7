/*
 * Feeds a RecyclerView of picked pictures in which a null list entry is drawn as an add-photo
 * button and every other entry is loaded as an image. Tapping the add entry asks the
 * SelectImageInter callback to open picture selection. Long-pressing a picture removes it from the
 * list and redraws every row. The list is held by reference, so removals made here change the
 * caller's own list, and every bind reads it afresh.
 */
package com.lanrarel.puretie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.custom.MyFile;
import com.lanrarel.puretie.inter.SelectImageInter;
import com.lanrarel.puretie.utils.ScreenUtil;

import java.util.List;

public class SelectPictureAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Shared with the caller; a null entry marks the add-photo slot, and getItemCount treats a
     * null list as empty.
     */
    private List<MyFile> pics;
    private SelectImageInter selectImageImpl;

    public SelectPictureAdapter(Context context, List<MyFile> pics, SelectImageInter selectImageImpl) {
        this.mContext = context;
        this.pics = pics;
        this.selectImageImpl = selectImageImpl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicHolder(LayoutInflater.from(mContext).inflate(R.layout.add_pic_view, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        //添加图片按钮和显示的区别
        if (pics.get(position) == null) {
            // Null entry: show the add button and wire its tap to selection. The long-press
            // listener is cleared below because a recycled view may still carry one from when it
            // showed a picture.
            Picasso.with(mContext).load(R.drawable.btn_add_photo_n).into(((PicHolder) holder).picShow);
            //点击事件 进入选择照片的界面
            ((PicHolder) holder).picShow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Counts every entry, the add slot included: ten pictures plus one null slot
                    // give size 11, so selection is refused with a toast.
                    if (pics.size() >= 11) {
                        Toast.makeText(mContext, "最多只能添加10张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectImageImpl.selectImage();
                }
            });
            //置空长按事件
            ((PicHolder) holder).picShow.setOnLongClickListener(null);
        } else {
            // Loads the MyFile through Picasso, scaled to fit inside a 120×180 dp box that is
            // converted to pixels for this screen; the tap listener is cleared afterwards, as the
            // add slot may have left one.
            Picasso.with(mContext).load(pics.get(position)).centerInside().resize(ScreenUtil.dip2px(mContext, 120), ScreenUtil.dip2px(mContext, 180)).into(((PicHolder) holder).picShow);
            //长按删除照片
            ((PicHolder) holder).picShow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Removes by the position captured at bind time and redraws all rows;
                    // returning false leaves the long press unconsumed.
                    pics.remove(position);
                    notifyDataSetChanged();
                    return false;
                }
            });
            //置空点击事件
            ((PicHolder) holder).picShow.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return pics == null ? 0 : pics.size();
    }

    class PicHolder extends RecyclerView.ViewHolder {
        //单个图片
        private ImageView picShow;

        public PicHolder(View itemView) {
            super(itemView);
            picShow = (ImageView) itemView.findViewById(R.id.add_pic_show);
        }
    }
}
