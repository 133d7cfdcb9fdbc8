/*
 * Shows template suites as cards in a RecyclerView, each with a cover image, a styled count of how
 * many photos the template takes, a favorite button and a favorite counter. The adapter is itself
 * the click listener for both the cover and the favorite button and tells them apart by view id. A
 * cover click only works once Glide has loaded the cover, because TemplateLoadListener stores the
 * position on the cover as a tag at that point. Favorite clicks update the icon and counter at
 * once, then ask the TemplateSuite to change state, and the suite reports back through onSuccess.
 */
package com.peldelia.chuachua.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.chuachua.TemplateSuite;
import com.peldelia.chuachua.manager.TemplateManager;
import com.peldelia.chuachua.utils.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends BaseAdapter<RecyclerView.ViewHolder> implements View.OnClickListener, TemplateSuite.CallBack {

    private Context context;
    private ArrayList<TemplateSuite> templates;
    private OnTemplateClickListener listener;
    /**
     * Time of the last accepted cover click; taps within 500 ms of it are dropped.
     */
    private long lastClickTime;
    /**
     * In onSuccess, 0 redraws the whole list; any other value copies the new favorite count into
     * the item.
     */
    private int suiteType;

    public TemplateAdapter(Context context, ArrayList<TemplateSuite> suiteList, int type) {
        this.context = context;
        this.templates = suiteList;
        this.suiteType = type;
    }

    /**
     * The cover is requested as a square of half the screen width minus 15 dp, e.g. a 1080 px
     * screen at 3x density gives 540 - 45 = 495 px.
     */
    private void bindItem(final int position, final TemplateViewHolder holder) {
        //模板
        Glide.with(context)
                .load(templates.get(position).getCover())
                .override(App.getInstance().getScreenWidth() / 2 - App.getInstance().dpToPx(15.0F), App.getInstance().getScreenWidth() / 2 - App.getInstance().dpToPx(15.0F))
                .fitCenter()
                .thumbnail(0.1f)
                .placeholder(R.drawable.loading_background)
                .error(R.drawable.ic_broken_image_black_48dp)
                .listener(new TemplateLoadListener(this, holder, position))
                .into(holder.coverView);




        //照片数
        List<Integer> bitResult = ImageUtils.getBitPositions(templates.get(position).getImageCount());
        // The first and last entries are taken as the smallest and largest photo counts; with an
        // empty list no count text is set and the view keeps what it had.
        if (bitResult.size() > 0) {
            int min = bitResult.get(0);
            int max = bitResult.get(bitResult.size() - 1);
            // Single count: max 3 gives 3张照片, and the span from 0 to 1 styles only its first
            // character.
            if (min ==  max) {
                final String photoNumber = max + "张照片";
                SpannableString span = new SpannableString(photoNumber);    //富文本
                TextAppearanceSpan textSpan = new TextAppearanceSpan(context, R.style.fit_number_Style);
                span.setSpan(textSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //设置指定位置textView的样式
                holder.fitNumberText.setText(span);
            } else {
                // Range: min 2 and max 4 give 2~4张照片; indexOf of 张照片 is 3, so the span styles all
                // of 2~4.
                final String photoNumber = min + "~" + max + "张照片";
                SpannableString span = new SpannableString(photoNumber);    //富文本
                TextAppearanceSpan textSpan = new TextAppearanceSpan(context, R.style.fit_number_Style);
                span.setSpan(textSpan, 0, photoNumber.indexOf("张照片"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //设置指定位置textView的样式
                holder.fitNumberText.setText(span);
            }
        }
        holder.coverView.setOnClickListener(this);
        holder.favoriteButton.setOnClickListener(this);
        // The favorite button carries its holder as a tag so onClick can find the row.
        holder.favoriteButton.setTag(holder);
        // Offset 0 shows the stored count; setCurrentText changes the TextSwitcher text without
        // running its animations.
        updateFavoriteCount(holder, false, 0);
        updateFavoriteIcon(holder, position);
    }

    private static final DecelerateInterpolator DECCELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    /**
     * Tension 4 makes the scale-up overshoot past full size before settling.
     */
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);

    /**
     * A 300 ms full turn, then a 300 ms scale-up from 0.2, about 600 ms in all; the listener on
     * the Y scale sets the selected heart when the scale-up begins.
     */
    private void animateFavorite(TemplateViewHolder holder) {
        AnimatorSet animatorSet = new AnimatorSet();     //旋转动画
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(holder.favoriteButton, "rotation", 0f, 360f);
        rotationAnim.setDuration(300);
        rotationAnim.setInterpolator(ACCELERATE_INTERPOLATOR);
        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(holder.favoriteButton, "scaleX", 0.2f, 1f);     //缩放动画
        bounceAnimX.setDuration(300);
        bounceAnimX.setInterpolator(OVERSHOOT_INTERPOLATOR);
        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(holder.favoriteButton, "scaleY", 0.2f, 1f);
        bounceAnimY.setDuration(300);
        bounceAnimY.setInterpolator(OVERSHOOT_INTERPOLATOR);
        bounceAnimY.addListener(new FavoriteAnimatorListener(this, holder));
        animatorSet.play(rotationAnim);
        // after(rotationAnim) holds both scale animations until the rotation ends.
        animatorSet.play(bounceAnimX).with(bounceAnimY).after(rotationAnim);
        animatorSet.start();
    }

    private void updateFavoriteIcon(TemplateViewHolder holder, int position) {
        if (templates.get(position).isFavorite()) holder.favoriteButton.setImageResource(R.mipmap.ic_heart_selected);
        else holder.favoriteButton.setImageResource(R.mipmap.ic_heart_normal);
    }

    /**
     * Shows the stored count plus offset in the favorite_count plural form; e.g. stored 9 with
     * offset 1 shows the text for 10. The row comes from the holder's current position.
     */
    private void updateFavoriteCount(TemplateViewHolder holder, boolean animated, int offset) {
        int previousFavoriteCount = templates.get(holder.getPosition()).getFavorite();
        String s = context.getResources().getQuantityString(R.plurals.favorite_count, previousFavoriteCount + offset, previousFavoriteCount + offset);
        if (animated) holder.likesCounter.setText(s);
        else holder.likesCounter.setCurrentText(s);
    }

    public void setListener(OnTemplateClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the list; the caller must notify the adapter for rows to change.
     */
    public void setTemplates(ArrayList<TemplateSuite> suiteList) {
        this.templates = suiteList;
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A RuntimeException while binding is printed and swallowed, leaving that row partly bound
        // rather than stopping the list.
        try {
            bindItem(position, (TemplateViewHolder) holder);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        TemplateViewHolder holder;
        switch (view.getId()) {
            // Acts only once TemplateLoadListener has set the photo_id tag; with the last accepted
            // tap at 1000 ms, a tap at 1400 ms is ignored and one at 1600 ms goes through.
            case R.id.iv_Template:
                if (listener != null && view.getTag(R.id.photo_id) != null) {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        lastClickTime =  System.currentTimeMillis();
                        listener.onItemClick(view, (Integer)view.getTag(R.id.photo_id));
                    }
                }
                break;
            // The counter moves by +1 or -1 against the count still stored in the suite; the
            // suite's favorite call then answers through onSuccess or onError with this position.
            case R.id.btnFavorite:
                holder = (TemplateViewHolder) view.getTag();
                if (!templates.get(holder.getPosition()).isFavorite()) {
                    animateFavorite(holder);
                    updateFavoriteCount(holder, true, 1);
                    templates.get(holder.getPosition())
                            .favorite(true, this, holder.getPosition());
                } else {
                    holder.favoriteButton.setImageResource(R.mipmap.ic_heart_normal);
                    updateFavoriteCount(holder, true, -1);
                    templates.get(holder.getPosition())
                            .favorite(false,this, holder.getPosition());
                }
                break;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_picker_pattern, parent, false);
        TemplateViewHolder vh = new TemplateViewHolder(view);
        MaterialRippleLayout.on(vh.coverView)
                .rippleOverlay(true)
                .rippleAlpha(.2f)
                .rippleColor(context.getResources().getColor(R.color.style_color_primary))
                .rippleHover(true)
                .create();

        return vh;
    }

    @Override
    public void onSuccess(TemplateSuite t, int position) {
        if (suiteType == 0) {
            notifyDataSetChanged();
            TemplateManager.getInstance().refreshAdjacent(suiteType);
        } else {
            templates.get(position).setFavorite(t.getFavorite());
            TemplateManager.getInstance().refreshAdjacent(suiteType);
        }
    }

    @Override
    public void onError() {
        // Failures are ignored, so the icon and counter keep the values set on click.
        return;
    }


}
