/*
 * Shows a grid of image buttons, one per drawable name given in the arguments, and inserts the
 * pressed one as an image span into the host activity's reply box at the cursor. onAttach finds
 * that reply box in the activity, onCreate builds an Html.ImageGetter that turns a resource name
 * into a drawable, and onCreateView lays out the buttons. Each click wraps its name in an img tag
 * and parses it with that getter. The getter uses mContext, which is set in onCreateView, so it
 * only works once the view exists.
 */
package com.lanrarel.puretie.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.listener.OnFragmentInteractionListener;
import com.lanrarel.puretie.utils.ResourceMapping;
import com.lanrarel.puretie.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class EmojiFragment extends Fragment {
    /**
     * Key under which newInstance stores the name list that onCreate reads back.
     */
    private static final String ARG_EMOJI_NAMES = "emojiNames";

    private OnFragmentInteractionListener mListener;

    private Context mContext;

    /**
     * Names of drawable resources, one button each; onCreateView loops over it without a null
     * check, so the fragment must be built through newInstance.
     */
    private List<String> resNames;
    private AttributeSet emojiImgAttrs;
    private Html.ImageGetter imageGetter;
    /**
     * Reassigned on every click to the reply box's current text, which is edited in place.
     */
    private Editable editable;
    /**
     * Looked up in the activity in onAttach, so the activity's layout must already hold
     * R.id.reply_box_content by then, or this stays null.
     */
    private EditText etReplyContent;
    private List<String> replyContent;//回复内容
    private List<ImageButton> emojiList; //表情列表
    private GridLayout emojis;//显示表情
    /**
     * Pixel margins passed straight to setMargins; each column gives up 2 × 20 = 40 px of the
     * screen width to them.
     */
    private static final int MARGIN_LEFT_RIGHT = 20;
    private static final int MARGIN_TOP_BOTTOM = 5;

    public static EmojiFragment newInstance(ArrayList<String> emojiNames) {
        EmojiFragment fragment = new EmojiFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_EMOJI_NAMES, emojiNames);//传入表情名称
        fragment.setArguments(args);
        return fragment;
    }

    public EmojiFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            resNames = getArguments().getStringArrayList(ARG_EMOJI_NAMES);
        }

        if(replyContent == null){
            replyContent = new ArrayList<>();
        }

        // Resolves the src of each img tag, which is a drawable resource name, to a drawable
        // through ResourceMapping; a name with no resource gives null instead of throwing.
        imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String resName) {

                try {
                    int id = ResourceMapping.getResId(resName, R.drawable.class);
                    Drawable drawable = ContextCompat.getDrawable(mContext,id);
                    //必须设置图片的bounds，否则ImageSpan不起作用
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                } catch (Resources.NotFoundException e) {
                    return null;
                }
            }
        };
    }

    //加载布局
    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoji, container, false);
        mContext = getActivity().getApplicationContext();

        emojis = (GridLayout) view.findViewById(R.id.emojis);

        //设置表情图标布局
        for (final String resName : resNames) {
            int id = ResourceMapping.getResId(resName, R.drawable.class);
            // Inflated against the grid but not attached, so the LayoutParams set below replace
            // the inflated ones before addView.
            ImageButton emoji = (ImageButton) inflater.inflate(R.layout.emoji_image_button, emojis, false);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Sizes come from the screen width split by column count with integer division; for a
            // 1080 px screen and 4 columns, height is (1080 − 40) / 4 = 260 and width is (1080 −
            // 160) / 4 = 230.
            params.height = (ScreenUtil.getScreenWidth(mContext) - emojis.getColumnCount() * 10) / emojis.getColumnCount();
            params.width = (ScreenUtil.getScreenWidth(mContext) - emojis.getColumnCount() * (MARGIN_LEFT_RIGHT * 2)) / emojis.getColumnCount();
            params.setMargins(MARGIN_LEFT_RIGHT,MARGIN_TOP_BOTTOM,MARGIN_LEFT_RIGHT,MARGIN_TOP_BOTTOM);
            emoji.setImageResource(id);
            emoji.setAdjustViewBounds(true);
            emoji.setBackgroundResource(R.color.transparent);
            emoji.setLayoutParams(params);
            emoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The img src is the bare resource name, which is what the ImageGetter
                    // receives.
                    String imgSrc = "<img src=\"" + resName + "\"/>";
                    editable = etReplyContent.getText();
                    // The span is inserted at the cursor position, so text after the cursor moves
                    // right.
                    editable.insert(etReplyContent.getSelectionStart(), getValue(imgSrc));
                }
            });
            emojis.addView(emoji);
        }

        return view;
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
            // The reply box is taken from the activity because the fragment's own layout does not
            // hold it.
            etReplyContent = (EditText) ((Activity) context).findViewById(R.id.reply_box_content);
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

    /**
     * Parses the HTML with the image getter, using the flag-taking form on API 24 and later and
     * the older form below. The result is wrapped in a SpannableStringBuilder so its image spans
     * can be inserted into the Editable.
     */
    private SpannableStringBuilder getValue(String source) {

        Spanned spanned  =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, null)
                : Html.fromHtml(source, imageGetter, null);
        return new SpannableStringBuilder(spanned);
    }


}
