/*
 * Builds the reply panel: a horizontal list of picked pictures and a ViewPager of four
 * EmojiFragment pages, chosen with four tab buttons. The reply box and picture list come from the
 * arguments, and the list always keeps one null at its end to mark the slot for adding a new
 * picture. onCreateView runs findViews, init, viewPagerConfig and setListener in that order,
 * because each step uses views or fields set by the ones before it. Picking a picture opens the
 * system gallery, and onActivityResult adds the chosen file if it is small enough. The host
 * switches between the two panels through the public visibility methods.
 */
package com.lanrarel.puretie.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.adapter.EmojiPanelAdapter;
import com.lanrarel.puretie.adapter.SelectPictureAdapter;
import com.lanrarel.puretie.custom.MyFile;
import com.lanrarel.puretie.inter.SelectImageInter;
import com.lanrarel.puretie.listener.OnFragmentInteractionListener;
import com.lanrarel.puretie.ui.custom.MyEditText;
import com.lanrarel.puretie.utils.EmojiUtil;
import com.lanrarel.puretie.utils.GetPathFromUri;
import com.lanrarel.puretie.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReplyFragment extends Fragment {
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult.
     */
    private final int IMAGE_CODE = 0;   // 这里的IMAGE_CODE是自己任意定义的
    private final String IMAGE_TYPE = "image/*";

    private static final String ARG_EDIT_TEXT = "VIEW_EDITTEXT";
    private static final String ARG_PICS = "LIST_PICS";
    /**
     * Size limit in bytes compared with the file length: 2,097,152 × 1.4 ≈ 2,936,013 bytes, about
     * 2.8 MiB.
     */
    private static double PIC_MAX_SIZE = (1 << 21) * 1.4;//2.8M~~

    private OnFragmentInteractionListener mListener;

    private Context appContext;

    private MyEditText etReplyContent;

    private ImageButton optionEmoji;
    private ImageButton optionAli;
    private ImageButton optionDubear;
    private ImageButton optionOther;

    private Button add;

    private LinearLayout picsPanel;
    private RecyclerView picList;

    /**
     * Picked files followed by one trailing null that marks the add slot; onActivityResult relies
     * on that null being last.
     */
    private List<MyFile> pics;
    private SelectPictureAdapter picAdapter;
    private SelectImageInter selectImageImpl;

    //信息面板
    private LinearLayout emojiHolder;
    private ViewPager emojiPanel;
    private EmojiPanelAdapter emojiPanelAdapter;
    private List<Fragment> fragments;

    private Fragment emojiFragment;
    private Fragment aliFragment;
    private Fragment duBearFragment;
    private Fragment otherFragment;


    /**
     * putSerializable only accepts a Serializable, so MyEditText must implement it, and the cast
     * of pics fails at run time if the given list type is not serializable.
     */
    public static ReplyFragment newInstance(MyEditText replyContent, List<MyFile> pics) {
        ReplyFragment fragment = new ReplyFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_EDIT_TEXT, replyContent);
        args.putSerializable(ARG_PICS, (Serializable) pics);
        fragment.setArguments(args);
        return fragment;
    }

    public ReplyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            etReplyContent = (MyEditText) getArguments().getSerializable(ARG_EDIT_TEXT);
            pics = (List<MyFile>) getArguments().getSerializable(ARG_PICS);
            // The null is added only when missing, so running onCreate again does not add a second
            // add slot.
            if(pics!=null && !pics.contains(null))
                pics.add(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reply, container, false);
        findViews(view);

        init();
        viewPagerConfig();
        setListener();

        return view;
    }

    private void findViews(View view){
        emojiHolder = (LinearLayout) view.findViewById(R.id.emoji_holder);
        emojiPanel = (ViewPager) view.findViewById(R.id.emoji_panel);
        optionEmoji = (ImageButton) view.findViewById(R.id.option_emoji);
        optionAli = (ImageButton) view.findViewById(R.id.option_ali);
        optionDubear = (ImageButton) view.findViewById(R.id.option_dubear);
        optionOther = (ImageButton) view.findViewById(R.id.option_other);

        picsPanel = (LinearLayout) view.findViewById(R.id.pics_panel);
        picList = (RecyclerView) view.findViewById(R.id.pic_list);
    }

    private void init(){
        // The application context is used for the adapter, the layout manager, the content
        // resolver and toasts.
        appContext = getContext().getApplicationContext();

        selectImageImpl = new SelectImageInter() {
                @Override
                public void selectImage() {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType(IMAGE_TYPE);
                    // Called through the fragment, so the result comes back to this fragment's
                    // onActivityResult with IMAGE_CODE.
                    startActivityForResult(intent, IMAGE_CODE);
                }
            };

        // The first tab starts active to match the ViewPager's first page, index 0.
        optionEmoji.setActivated(true);
        picAdapter =  new SelectPictureAdapter(appContext, pics,selectImageImpl);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picList.setLayoutManager(layoutManager);
        picList.setAdapter(picAdapter);
        picAdapter.notifyDataSetChanged();
    }

    //设置ViewPager
    private void viewPagerConfig() {
        // The order of this list gives the page indices used by the tab listeners and
        // onPageSelected: 0 emoji, 1 ali, 2 dubear, 3 other.
        createEmojisFragments();
        // The pages are this fragment's children, so they go and come with its view.
        emojiPanelAdapter = new EmojiPanelAdapter(getChildFragmentManager(), fragments);
        emojiPanel.setAdapter(emojiPanelAdapter);
        emojiPanelAdapter.notifyDataSetChanged();
        LogUtils.d(getClass().getName(),""+fragments.hashCode());
    }

    //创建Fragment
    private void createEmojisFragments() {
        // A new list and four new pages are made each time the view is created.
        fragments = new ArrayList<>();
        emojiFragment = EmojiFragment.newInstance(EmojiUtil.getEmojiNames());
        aliFragment = EmojiFragment.newInstance(EmojiUtil.getAliNames());
        duBearFragment = EmojiFragment.newInstance(EmojiUtil.getDuBearNames());
        otherFragment = EmojiFragment.newInstance(EmojiUtil.getOtherNames());

        fragments.add(emojiFragment);
        fragments.add(aliFragment);
        fragments.add(duBearFragment);
        fragments.add(otherFragment);
    }

    //设置监听器
    private void setListener() {
        // Each tab sets its own state and then moves the pager; onPageSelected then sets the same
        // states, so a tap and a swipe both leave exactly one tab active.
        optionEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionEmoji.setActivated(true);
                optionAli.setActivated(false);
                optionDubear.setActivated(false);
                optionOther.setActivated(false);
                emojiPanel.setCurrentItem(0);

            }
        });

        optionAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionEmoji.setActivated(false);
                optionAli.setActivated(true);
                optionDubear.setActivated(false);
                optionOther.setActivated(false);
                emojiPanel.setCurrentItem(1);
            }
        });

        optionDubear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionEmoji.setActivated(false);
                optionAli.setActivated(false);
                optionDubear.setActivated(true);
                optionOther.setActivated(false);
                emojiPanel.setCurrentItem(2);
            }
        });

        optionOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionEmoji.setActivated(false);
                optionAli.setActivated(false);
                optionDubear.setActivated(false);
                optionOther.setActivated(true);
                emojiPanel.setCurrentItem(3);
            }
        });

        emojiPanel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 to 3 exist, one per page in fragments; any other value leaves
                // the tabs unchanged.
                switch (position) {
                    case 0:
                        optionEmoji.setActivated(true);
                        optionAli.setActivated(false);
                        optionDubear.setActivated(false);
                        optionOther.setActivated(false);
                        break;
                    case 1:
                        optionEmoji.setActivated(false);
                        optionAli.setActivated(true);
                        optionDubear.setActivated(false);
                        optionOther.setActivated(false);
                        break;
                    case 2:
                        optionEmoji.setActivated(false);
                        optionAli.setActivated(false);
                        optionDubear.setActivated(true);
                        optionOther.setActivated(false);
                        break;
                    case 3:
                        optionEmoji.setActivated(false);
                        optionAli.setActivated(false);
                        optionDubear.setActivated(false);
                        optionOther.setActivated(true);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * These four view methods use views set in findViews, so they must not be called before
     * onCreateView.
     */
    public void setEmojiHolderVisibility(int visibility){
        emojiHolder.setVisibility(visibility);
    }

    public void setPicsPanelVisibility(int visibility){
        picsPanel.setVisibility(visibility);
    }

    public int getEmojiHolderVisibility(){
        return emojiHolder.getVisibility();
    }

    public int getPicsPanelVisibility(){
        return picsPanel.getVisibility();
    }

    /**
     * Lets the caller redraw the list after changing the pictures outside this fragment.
     */
    public void updatePics(){
        picAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick is only logged.
        if (resultCode == Activity.RESULT_OK) {
            ContentResolver cr=appContext.getContentResolver();
            if (requestCode == IMAGE_CODE) {
                try {
                    Uri uri=data.getData();
                    // Resolves the content Uri to a file path; missing data or a path that cannot
                    // be resolved throws, and the exception is caught and logged below.
                    MyFile file=new MyFile(GetPathFromUri.getPath(appContext,uri));
                    if(file.length()<=PIC_MAX_SIZE) {
                        // Drops the trailing null, appends the file and puts the null back, so the
                        // add slot stays last: [a, null] becomes [a, b, null].
                        if (pics.size() > 0)
                            pics.remove(pics.size() - 1);
                        pics.add(file);
                        if(!pics.contains(null))
                            pics.add(null);//放在尾部用于新的添加按钮
                        // Shows the picture panel and hides the emoji panel so that only one of
                        // them is visible.
                        picsPanel.setVisibility(View.VISIBLE);
                        emojiHolder.setVisibility(View.GONE);
                        picAdapter.notifyDataSetChanged();
                        // Scrolls to the last position, the add slot, so the new picture next to
                        // it comes into view.
                        picList.scrollToPosition(pics.size()-1);
                    }else{
                        // Shown when the file is larger than PIC_MAX_SIZE; the list is left
                        // unchanged.
                        Toast.makeText(appContext, "图片太大啦", Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    LogUtils.d("TAG-->Error",e.toString());
                }
            }
        }else{
            LogUtils.d("TAG->onresult","ActivityResult resultCode error");
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
