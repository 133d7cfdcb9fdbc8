/*
 * Builds and drives a square photo-collage editor one screen width wide: a background layer with
 * the template background, positioned photo elements, an overlay resource image and a swap
 * indicator, then a sticker layer, and a FloatView on top. setTemplate builds this tree and must
 * run before most other methods, since they use the image views, the FloatView and the logo
 * configs it creates. Photos load on a thread pool and are applied only if the element still holds
 * that photo. Dragging one element onto another swaps their content through snapshot maps with the
 * keys "bitmap", "photo", "background", "frame", "shape" and "zoomBitmap", and a delayed
 * finishSwap completes the exchange. captureTemplate renders the background, elements, overlay,
 * stickers and logos at three times the on-screen size.
 */
package com.peldelia.chuachua.view.nine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.bean.chuachua.ConcealedImageConfig;
import com.peldelia.chuachua.bean.chuachua.FreeTemplate;
import com.peldelia.chuachua.bean.chuachua.ImageConfig;
import com.peldelia.chuachua.bean.chuachua.LogoConfig;
import com.peldelia.chuachua.bean.chuachua.PositionedConfig;
import com.peldelia.chuachua.bean.chuachua.RedEnvelop;
import com.peldelia.chuachua.config.Constants;
import com.peldelia.chuachua.task.image.ImageLoadTask;
import com.peldelia.chuachua.utils.ImageFileUtils;
import com.peldelia.chuachua.utils.LogUtils;
import com.peldelia.chuachua.utils.SystemUtils;
import com.peldelia.chuachua.utils.blur.BlurUtils;
import com.peldelia.chuachua.view.sticker.StickerView;
import com.peldelia.chuachua.view.text.TextStickerView;
import com.peldelia.chuachuautils.core.download.DownloadManager;
import com.peldelia.chuachuautils.core.thread.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Acts as the listener for its own ElementViews (each gets setOnClickListener(this)) and for the
 * FloatView, and forwards most of their events to patternEditListener, which must be set before
 * those events arrive, because only onElementDefault checks it for null.
 */
public class FreeTemplateView extends RelativeLayout implements TemplateViewListener, ElementTouchListener {
    private Context context;
    private FloatView floatView;
    private PatternEditListener patternEditListener;
    /**
     * Side of the square in pixels, set to the screen width in setTemplate. Every PositionedConfig
     * value is a fraction of it, e.g. a width of 0.5 on a 1080 px screen gives 540 px.
     */
    private int unitSize;
    private ImageView backgroundImageView;
    private ImageView resourceImageView;
    private Bitmap templateBackgroundBitmap;
    private Bitmap templateResourceBitmap;
    private FreeTemplate template;
    private RedEnvelop redEnvelop;
    private boolean fromRedEnvelope;
    /**
     * Set to 1..9 by loadLogoConfigs in red-envelope mode and 0 until then; the getters below
     * subtract one to get a list position.
     */
    private int redEnvelopIndex;
    private ArrayList<LogoConfig> logoConfigs;
    private ArrayList<ConcealedImageConfig> concealedImageConfigs;
    /**
     * Keyed by photo path; each value is an element's getAllChanges map. setTemplateKeepingPhotos
     * fills it and applyPhoto reads it to restore background, shape and frame.
     */
    HashMap<String, HashMap<String, Object>> photoChanges = new HashMap<>();
    /**
     * Keyed by the ImageConfig id. Because it is a HashMap, loops over it do not follow the
     * template's element order.
     */
    private HashMap<Integer, ElementView> elementViews = new HashMap<>();
    private ArrayList<StickerView> stickerViews = new ArrayList<>();
    private ArrayList<TextStickerView> textStickerViews = new ArrayList<>();
    private RelativeLayout backgroundLayout;
    private RelativeLayout stickerLayout;
    /**
     * A 100x100 ARGB bitmap, fully transparent because a new bitmap starts with zeroed pixels. It
     * is the placeholder passed to setDefaultBitmap and setAllChanges whenever an element holds no
     * photo.
     */
    private Bitmap emptyBitmap;
    private ElementView currentElement;
    private ImageView swapIndicatorView;
    private Bitmap swapIconBitmap;
    private ElementView targetElement;
    /**
     * Screen position of the square's top-left corner, refreshed after each layout pass.
     * onElementTouch subtracts it from raw touch coordinates.
     */
    private int originX;
    private int originY;
    private boolean frozen;
    private int frozenIndex;
    /**
     * True from a drop onto another element until finishSwap runs, so no new drag can begin during
     * the animation.
     */
    private boolean isSwapping;
    /**
     * Snapshot of the drop target's content, taken before the target is overwritten; finishSwap
     * copies it into the dragged element.
     */
    private HashMap<String, Object> swapTargetChanges;
    /**
     * Snapshot of the dragged element's content, taken when the finger first leaves that element.
     */
    private HashMap<String, Object> swapChanges;
    private String logoFileName = "logo.jpg";
    private boolean editLayoutShow;
    /**
     * Id of the element being dragged, or -1 when no drag is pending; touches reported by any
     * other element are rejected meanwhile.
     */
    private int pendingSwapId;
    private boolean clickEnable = true;
    /**
     * Kept as a single instance so removeGlobalOnLayoutListener in setTemplate can find and remove
     * the same listener it added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener originListener = this::updateOriginForFloat;

    /**
     * Only the two layers and the shared bitmaps are created here; no child views exist until
     * setTemplate.
     */
    public FreeTemplateView(Context context) {
        super(context);
        this.context = context;
        this.backgroundLayout = new RelativeLayout(context);
        this.stickerLayout = new RelativeLayout(context);
        this.emptyBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        this.swapIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ds_edit_shape_line);
    }

    public FreeTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.backgroundLayout = new RelativeLayout(context);
        this.stickerLayout = new RelativeLayout(context);
        this.emptyBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        this.swapIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ds_edit_shape_line);
    }

    // Scales the bitmap to three times the given size for the exported image
    private Bitmap scaleBitmap(Bitmap origBmp, int width, int height) {
        Matrix matrix = new Matrix();
        // Example with a 1080 px screen: the logo box is w = 216, h = 46, so a 400x100 source is
        // scaled by 648/400 = 1.62 horizontally and 138/100 = 1.38 vertically.
        matrix.postScale((float) (width * 3) / origBmp.getWidth(), (float) (height * 3) / origBmp.getHeight());
        return Bitmap.createBitmap(origBmp, 0, 0, origBmp.getWidth(), origBmp.getHeight(), matrix, true);
    }

    /**
     * Draw order decides what covers what: element photos first, then the resource overlay over
     * them, then image stickers, then text stickers. captureTemplate calls this after it has drawn
     * the background.
     */
    private void drawContent(Canvas canvas, Paint paint) {

        // Draw the photos of the elements
        for (Integer key : elementViews.keySet()) {
            ElementView ev = elementViews.get(key);
            ImageConfig image = ev.getElement();
            PositionedConfig pb = image.getPosition();
            int w, h, x, y;
            // Example: width 0.5 and x 0.25 on a 1080 px screen give w = 1620 and x = 810 in the
            // tripled canvas.
            w = (int) (pb.getWidth() * unitSize * 3.0);
            h = (int) (pb.getHeight() * unitSize * 3.0);
            x = (int) (pb.getX() * unitSize * 3.0);
            y = (int) (pb.getY() * unitSize * 3.0);

            Bitmap b = ev.renderBitmap(w, h);
            canvas.drawBitmap(b, x, y, paint);
            // The rendered bitmap is recycled right after drawing, so renderBitmap must hand back
            // a bitmap the element does not keep using.
            b.recycle();
        }

        if (templateResourceBitmap != null) {
            Matrix matrixResource = new Matrix();
            // The overlay is stretched to the whole tripled square whatever its own size, and
            // drawn from the origin.
            matrixResource.postScale(3 * unitSize / (float) templateResourceBitmap.getWidth(),
                    3 * unitSize / (float) templateResourceBitmap.getHeight());
            canvas.drawBitmap(templateResourceBitmap, matrixResource, paint);
        }

        // Draw the stickers
        for (StickerView stickerView : stickerViews) {
            Matrix matrix = stickerView.getStickerMatrix();
            // The sticker layer has the same size and centring as the background layer, so each
            // sticker's matrix already places it in square coordinates; the tripled result is
            // drawn at 0,0.
            Bitmap stickerBitmap = drawScaledBitmap(stickerView.getBitmap(), stickerView.getWidth(), stickerView.getHeight(), 3, matrix);
            canvas.drawBitmap(stickerBitmap, 0, 0, paint);
        }
        for (TextStickerView stickerView : textStickerViews) {
            Matrix matrix = stickerView.getStickerMatrix();
            Bitmap stickerBitmap = drawScaledBitmap(stickerView.getBitmap(), stickerView.getWidth(), stickerView.getHeight(), 3, matrix);
            canvas.drawBitmap(stickerBitmap, 0, 0, paint);
        }
    }

    public void addStickerView(StickerView stickerView, ViewGroup.LayoutParams layoutParams) {
        // A view that already has a parent is neither added nor listed, so the same sticker cannot
        // appear twice. List order is the draw order in captures.
        if(stickerView.getParent()==null) {
            stickerLayout.addView(stickerView, layoutParams);
            stickerViews.add(stickerView);
        }
    }


    public void addTextStickerView(TextStickerView stickerView, ViewGroup.LayoutParams layoutParams) {
        LogUtils.debug("addTextStickerView", "addTextStickerView");
        if(stickerView.getParent()==null) {
            stickerLayout.addView(stickerView, layoutParams);
            textStickerViews.add(stickerView);
        }
    }

    public void removeStickerView(View stickerView) {
        // Removing from the list and the layout together keeps what is captured in step with what
        // is shown.
        if (stickerViews.contains(stickerView)) {
            stickerViews.remove(stickerView);
            stickerLayout.removeView(stickerView);
        }
    }

    public void removeTextStickerView(View stickerView) {
        if (textStickerViews.contains(stickerView)) {
            textStickerViews.remove(stickerView);
            stickerLayout.removeView(stickerView);
        }
    }


    /**
     * Callback target of ImageLoadTask. The path check drops a late result when the element has
     * since been given another photo or none. In red-envelope mode the sharp bitmap is kept as the
     * red-envelope bitmap and a copy blurred with radius 25 is shown; otherwise decorations saved
     * under this photo path are restored.
     */
    private void applyPhoto(Photo photo, ElementView ev, boolean smooth, String url, Bitmap bitmap) {
        if (ev != null && ev.getPhoto() != null && url.equals(ev.getPhoto().getPath())) {
            if (fromRedEnvelope) {
                ev.setRedEnvelopeBitmap(bitmap);
                bitmap = BlurUtils.blur(getContext(), bitmap, 25);
                ev.setPhotoBitmap(bitmap, smooth);
            } else {
                HashMap<String, Object> hashMap = photoChanges.get(photo.getPath());
                ev.setPhotoBitmap(bitmap, smooth);
                if (photoChanges.size() > 0 && hashMap != null) {
                    ev.setBackGround((Bitmap) hashMap.get("background"));
                    ev.setShape((Bitmap) hashMap.get("shape"));
                    ev.setFrame((Bitmap) hashMap.get("frame"));
                }
            }
        }
    }

    /**
     * position is an element id, a key of elementViews; an unknown id does nothing. The photo is
     * set before the load starts so that applyPhoto's path check matches this request unless a
     * later call replaces it.
     */
    public synchronized void setPhotoToElement(int position, Photo photo, boolean smooth) {
        final ElementView ev = elementViews.get(position);
        if (ev != null) {
            ev.setPhoto(photo);
            ThreadPoolManager.getInstance().execute(new ImageLoadTask(photo.getPath(),
                    (path, bitmap) -> applyPhoto(photo, ev, smooth, path, bitmap)));
        }
    }

    /**
     * Needs unitSize already set. The view is created before any fallback colour is applied,
     * because setTemplateBackground(int) draws into this view.
     */
    private void addBackgroundImageView() {
        this.backgroundImageView = new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(unitSize, unitSize);
        lp.addRule(RelativeLayout.ALIGN_TOP);
        this.backgroundImageView.setLayoutParams(lp);
        this.backgroundLayout.addView(this.backgroundImageView);
        if (templateBackgroundBitmap != null) {
            this.backgroundImageView.setImageBitmap(templateBackgroundBitmap);
        } else {
            setTemplateBackground(SystemUtils.getDefaultColor());
        }
    }

    /**
     * Added after the element views, so the overlay lies above them on screen, matching the order
     * drawContent uses.
     */
    private void addResourceImageView() {
        this.resourceImageView = new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(unitSize, unitSize);
        lp.addRule(RelativeLayout.ALIGN_TOP);
        this.resourceImageView.setLayoutParams(lp);
        this.backgroundLayout.addView(this.resourceImageView);

        if (templateResourceBitmap != null) {
            this.resourceImageView.setImageBitmap(templateResourceBitmap);
        }
    }

    /**
     * The red-envelope description must split on "##" into exactly three parts: small photo URL,
     * red-envelope image URL and logo URL. With any other count both lists stay empty, so
     * captureTemplate draws no logo. File names are the last path segment, e.g. "a/b/x.png" gives
     * "x.png".
     */
    private void loadLogoConfigs() {

        logoConfigs = new ArrayList<>();
        concealedImageConfigs = new ArrayList<>();
        String logoUrl = "";
        if (redEnvelop != null && redEnvelop.isEnable()) {
            String redEnvelopUrl = redEnvelop.getDescription();
            String[] redEnvelopUrls = redEnvelopUrl.split("##");
            if (redEnvelopUrls.length == 3) {
                String smallPhotoUrl = redEnvelopUrls[0];
                String smallPhotoFileName = smallPhotoUrl.substring(smallPhotoUrl.lastIndexOf("/") + 1);
                String redEnvelopeUrl = redEnvelopUrls[1];
                String redEnvelopeFileName = redEnvelopeUrl.substring(redEnvelopeUrl.lastIndexOf("/") + 1);
                logoUrl = redEnvelopUrls[2];
                // hashCode can be negative, giving names like "logo-123.jpg".
                logoFileName = "logo" + logoUrl.hashCode() + ".jpg";
                loadImage(smallPhotoUrl, smallPhotoFileName);
                loadImage(redEnvelopeUrl, redEnvelopeFileName);
                // The logo is always cached under logoFileName, because captureTemplate reads it
                // only by that name. The name follows the URL, so another logo is downloaded anew.
                loadImage(logoUrl, logoFileName);

                logoConfigs.clear();
                LogoConfig logoConfig = new LogoConfig();
                logoConfig.setEnabled(true);
                PositionedConfig positionedConfig = new PositionedConfig();
                // The logo box starts at 80% across and is 20% wide, so it ends at the right edge;
                // vertically it spans 0.950 to 0.993 of the square.
                positionedConfig.setX(0.8);
                positionedConfig.setY(0.950);
                positionedConfig.setWidth(0.2);
                positionedConfig.setHeight(0.043);
                logoConfig.setPositionedConfig(positionedConfig);
                logoConfigs.add(logoConfig);
                concealedImageConfigs.clear();
                // Outside red-envelope mode a single concealed config at (1,1) carries the small
                // photo, the icon URL and the envelope name.
                if (!this.fromRedEnvelope) {
                    ConcealedImageConfig config = new ConcealedImageConfig();
                    config.setUrl(smallPhotoUrl);
                    config.setEnabled(true);
                    PositionedConfig pb = new PositionedConfig();
                    pb.setX(1);
                    pb.setY(1);
                    config.setFromRedEnvelope(false);
                    config.setPosition(pb);
                    config.setIcon(redEnvelopeUrl);
                    config.setTitle(redEnvelop.getName());
                    concealedImageConfigs.add(config);
                } else {
                    // Hide the real image behind one of nine random positions
                    redEnvelopIndex = new Random().nextInt(9) + 1;
                    for (int i = 1; i < 10; i++) {
                        ConcealedImageConfig config = new ConcealedImageConfig();
                        config.setEnabled(true);
                        PositionedConfig pb = new PositionedConfig();
                        pb.setX(i);
                        pb.setY(i);
                        config.setFromRedEnvelope(true);
                        config.setPosition(pb);
                        if (redEnvelopIndex == i) {
                            config.setUrl(smallPhotoUrl);
                            config.setTitle(redEnvelop.getName());
                        } else {
                            config.setUrl("red_icon");
                        }
                        concealedImageConfigs.add(config);
                    }
                }
            }
        } else {

            // Without a red envelope the logo URL comes from the online config key "logo". If it
            // is empty, nothing is downloaded and logoFileName keeps its previous value, yet a
            // logo config is still added; captureTemplate draws it only if that file decodes.
            logoUrl = OnlineConfigAgent.getInstance().getConfigParams(context, "logo");
            if (!TextUtils.isEmpty(logoUrl)) {
                logoFileName = "logo" + logoUrl.hashCode() + ".jpg";
                loadImage(logoUrl, logoFileName);
            }

            logoConfigs.clear();
            LogoConfig logoConfig = new LogoConfig();
            logoConfig.setEnabled(true);
            PositionedConfig positionedConfig = new PositionedConfig();
            positionedConfig.setX(0.8);
            positionedConfig.setY(0.960);
            positionedConfig.setWidth(0.2);
            positionedConfig.setHeight(0.043);
            logoConfig.setPositionedConfig(positionedConfig);
            logoConfigs.add(logoConfig);
        }
    }

    /**
     * Decoding the cached file only tests whether it exists; a decoded bitmap is recycled at once.
     * When decoding fails, the URL is downloaded into IMAGE_DIR under the given name.
     */
    private void loadImage(final String url, final String filename) {
        Bitmap b = ImageFileUtils.getInstance().decodeFile(Constants.IMAGE_DIR + filename);
        if (b == null) {
            DownloadManager.getInstance().download(url, Constants.IMAGE_DIR, filename, new ImageLoadCallback(this));
        } else {
            if (!b.isRecycled()) {
                b.recycle();
            }
        }
    }

    /**
     * Converts fractional positions to pixels. Example on a 1080 px screen: x 0.5, y 0, w 0.5, h
     * 0.5 gives a 540x540 view at left 540, top 0. A duplicate id replaces the earlier map entry,
     * but both views stay in the layout.
     */
    private void addElementViews() {
        ArrayList<ImageConfig> elements = template.getElements();
        for (int i = 0; i < elements.size(); i++) {
            ImageConfig image = elements.get(i);
            PositionedConfig lpb = image.getPosition();
            if (lpb == null) {
                // An element without a position is skipped; the later ones are still added.
                continue;
            }

            int w = (int) (lpb.getWidth() * unitSize);
            int h = (int) (lpb.getHeight() * unitSize);
            int left = (int) (lpb.getX() * unitSize);
            int top = (int) (lpb.getY() * unitSize);

            ElementView ev = new ElementView(context, w, h);
            elementViews.put(image.getId(), ev);

            ev.setOnClickListener(this);
            ev.setId(image.getId());
            // Same top-left pixel offset as the margins; onElementTouch hit-tests against it.
            ev.setPoint(new Point(left, top));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP);
            layoutParams.setMargins(left, top, 0, 0);
            ev.setLayoutParams(layoutParams);

            // Each element starts with the transparent placeholder until setPhotoToElement loads a
            // photo.
            ev.setDefaultBitmap(emptyBitmap);
            ev.setElement(image);
            ev.postInvalidate();
            backgroundLayout.addView(ev);
        }
    }

    /**
     * Covers the whole square and is added last to the background layer, so it lies above the
     * elements and the overlay.
     */
    private void addSwapIndicator(boolean showSwapIndicator) {
        swapIndicatorView = new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(unitSize, unitSize);
        lp.addRule(RelativeLayout.ALIGN_TOP);
        swapIndicatorView.setLayoutParams(lp);
        setSwapIndicatorVisible(showSwapIndicator);
        backgroundLayout.addView(swapIndicatorView);
    }

    private void updateOriginPosition() {
        int[] location = new int[2];
        // The FloatView has the same size and centring as the background layer, so its screen
        // position is the square's origin.
        floatView.getLocationOnScreen(location);
        System.out.println("getLocationOnScreen:" + location[0] + "," + location[1]);
        originX = location[0];
        originY = location[1];
    }

    private void onBackgroundClick(View v) {
        // Needs floatView and patternEditListener to be set.
        resetPattern();
    }

    /**
     * Empties both snapshot maps in place instead of dropping the references; both must be
     * non-null, which holds after a drop because both were assigned.
     */
    private void clearSwapState() {
        swapTargetChanges.clear();
        swapChanges.clear();
    }

    public HashMap<Integer, ElementView> getElementViews() {
        return this.elementViews;
    }

    public ArrayList<ConcealedImageConfig> getPatternConcealedImageElements() {
        return this.concealedImageConfigs;
    }

    public Point[] getPatternPoint() {
        // Example: origin (0, 420) and a 1080 px square give the corners (0, 420) and (1080,
        // 1500).
        Point[] points = new Point[]{new Point(originX, originY), new Point(originX + backgroundLayout.getWidth(), originY + backgroundLayout.getHeight())};
        return points;
    }

    public Bitmap getTemplateBackground() {
        return this.templateBackgroundBitmap;
    }

    public FloatView getFloatView() {
        return this.floatView;
    }

    /**
     * Runs 300 ms after a drop. It moves the target's former content, saved in swapTargetChanges
     * before the target was overwritten, into the dragged element, which completes the exchange.
     * Then it selects the target, clears the snapshots and ends the swap so touches are accepted
     * again.
     */
    final void finishSwap() {
        if (swapTargetChanges.get("bitmap") != null) {
            currentElement.setPhotoBitmap((Bitmap) swapTargetChanges.get("bitmap"), true);
            currentElement.setPhoto((Photo) swapTargetChanges.get("photo"));
        } else {
            currentElement.setAllChanges(emptyBitmap);
        }
        currentElement.setBackGround((Bitmap) swapTargetChanges.get("background"));
        currentElement.setFrame((Bitmap) swapTargetChanges.get("frame"));
        currentElement.setOkShape((Bitmap) swapTargetChanges.get("shape"));
        currentElement.setIsOutOfView(false);
        currentElement = targetElement;
        clearSwapState();
        isSwapping = false;
        pendingSwapId = -1;
    }

    /**
     * Needs the indicator view that addSwapIndicator creates.
     */
    public void setSwapIndicatorVisible(boolean visible) {
        if (visible) {
            this.swapIndicatorView.setImageBitmap(swapIconBitmap);
        } else {
            this.swapIndicatorView.setImageBitmap(null);
        }
    }

    final void updateOriginForFloat() {
        updateOriginPosition();
    }

    /**
     * Only the flag is read by onElementTouch; while it is true every element touch is rejected.
     */
    public void setFrozen(int id, boolean freeze) {
        if (freeze) {
            frozenIndex = id;
            frozen = freeze;
        } else {
            frozenIndex = -1;
            frozen = freeze;
        }
    }

    public FreeTemplate getTemplate() {
        return this.template;
    }

    /**
     * Must come before setTemplate, because loadLogoConfigs reads both values while setTemplate
     * runs.
     */
    public void setRedEnvelop(RedEnvelop redEnvelop, boolean fromRedEnvelope) {
        this.redEnvelop = redEnvelop;
        this.fromRedEnvelope = fromRedEnvelope;
    }

    public boolean getFromRedEnvelope() {
        return this.fromRedEnvelope;
    }

    /**
     * Rebuilds everything. Children of the background layer are added bottom to top: background,
     * elements, overlay, swap indicator. The background layer, sticker layer and a new FloatView
     * are then added to this view in that order, so the FloatView is topmost.
     */
    public void setTemplate(FreeTemplate template, boolean showSwapIndicator) {
        this.pendingSwapId = -1;
        this.removeAllViews();
        this.template = template;
        this.unitSize = App.getInstance().getScreenWidth();
        // Also resets the previous FloatView and empties the element map before new elements are
        // put in.
        this.clearElements();
        this.backgroundLayout.removeAllViews();
        this.stickerLayout.removeAllViews();
        // The stickers left stickerLayout, so they leave the captured result too.
        stickerViews.clear();
        textStickerViews.clear();
        RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(unitSize, unitSize);
        backgroundLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backgroundLayout.setLayoutParams(backgroundLayoutParams);
        // Both layers share one params object, so they get the same size and centring and sticker
        // matrices map onto the square.
        stickerLayout.setLayoutParams(backgroundLayoutParams);
        addBackgroundImageView();
        addElementViews();
        addResourceImageView();
        addSwapIndicator(showSwapIndicator);
        this.addView(backgroundLayout);
        this.addView(stickerLayout);

        floatView = new FloatView(context);
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(unitSize, unitSize);
        flp.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (floatView != null) {
            floatView.setLayoutParams(flp);
            floatView.reset();
            floatView.setOnPatternFloatChangeListener(this);
        }
        // A tap on empty background dismisses the float and reports a reset.
        backgroundLayout.setOnClickListener(this::onBackgroundClick);
        this.addView(floatView);
        loadLogoConfigs();
        // Recomputes the square's screen origin after every layout pass. The one listener is taken
        // off first, so repeated calls do not pile it up.
        this.getViewTreeObserver().removeGlobalOnLayoutListener(originListener);
        this.getViewTreeObserver().addOnGlobalLayoutListener(originListener);
    }

    /**
     * Removes this view's children and the element map, but not the element views inside the
     * background layer; setTemplate clears that layer next.
     */
    public void clearElements() {
        currentElement = null;
        this.removeAllViews();
        elementViews.clear();
        if (floatView != null) {
            floatView.reset();
        }
    }

    /**
     * Unlike setTemplate, this keeps unitSize, the stickers, the FloatView and the logo configs,
     * and rebuilds only the background layer. Each element's changes are saved under its photo
     * path; the new elements start empty. The decorations come back when setPhotoToElement loads a
     * photo with the same path. If two elements share a path, one snapshot replaces the other.
     */
    public void setTemplateKeepingPhotos(FreeTemplate template, boolean showSwapIndicator) {
        pendingSwapId = -1;
        this.photoChanges.clear();
        for (Integer key : elementViews.keySet()) {
            if (elementViews.get(key).getPhoto() != null) {
                String path = elementViews.get(key).getPhoto().getPath();
                this.photoChanges.put(path, elementViews.get(key).getAllChanges());
            }
        }
        elementViews.clear();
        this.template = template;
        this.backgroundLayout.removeAllViews();
        addBackgroundImageView();
        addElementViews();
        addResourceImageView();
        addSwapIndicator(showSwapIndicator);
    }

    public void resetPattern() {
        // Needs floatView and patternEditListener to be set.
        this.floatView.dismiss();
        this.patternEditListener.onPatternReset();
    }

    public void setTemplateBackground(int color) {
        // An existing bitmap is painted over with the colour; a new RGB_565 bitmap is made only
        // when none exists yet.
        if (this.templateBackgroundBitmap == null) {
            this.templateBackgroundBitmap = Bitmap.createBitmap(unitSize, unitSize, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(this.templateBackgroundBitmap);
        canvas.drawColor(color);
        this.backgroundImageView.setImageBitmap(this.templateBackgroundBitmap);
        invalidate();
    }

    public void setTemplateBackground(String color) {
        // Always replaces the bitmap. Only strings containing "#" are parsed, and Color.parseColor
        // throws IllegalArgumentException on an unknown format. Without "#" the blank bitmap still
        // becomes the one captureTemplate draws, while the image view keeps its old picture.
        this.templateBackgroundBitmap = Bitmap.createBitmap(unitSize, unitSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.templateBackgroundBitmap);
        if (color.contains("#")) {
            canvas.drawColor(Color.parseColor(color));
            this.backgroundImageView.setImageBitmap(this.templateBackgroundBitmap);
        }

        for (Integer key : elementViews.keySet()) {
            // Element backgrounds turn fully transparent so the template background shows through
            // them.
            elementViews.get(key).setBackGround("#00000000");
        }
        invalidate();
    }

    public void setTemplateBackground(Bitmap bitmap) {
        this.templateBackgroundBitmap = Bitmap.createBitmap(unitSize, unitSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.templateBackgroundBitmap);
        Matrix matrix = new Matrix();
        // Stretches a source of any size over the square; e.g. 540x540 on a 1080 px screen is
        // scaled by 2. The source is recycled below, so the caller must not use it afterwards.
        matrix.setScale((float) templateBackgroundBitmap.getWidth() / (float) bitmap.getWidth(),
                (float) templateBackgroundBitmap.getHeight() / (float) bitmap.getHeight());
        canvas.drawBitmap(bitmap, matrix, null);
        bitmap.recycle();
        this.backgroundImageView.setImageBitmap(this.templateBackgroundBitmap);

        for (Integer key : elementViews.keySet()) {
            elementViews.get(key).setBackGround("#00000000");
        }
        invalidate();
    }

    public void setTemplateResource(Bitmap bitmap) {
        // Kept as a reference and not recycled here; captureTemplate draws this same bitmap.
        templateResourceBitmap = bitmap;
        this.resourceImageView.setImageBitmap(this.templateResourceBitmap);
    }

    // Handles dragging an element over another one so that their photos are swapped
    public boolean onElementTouch(ElementView ev, int x, int y, boolean pressed) {

        // pressed true is handled as the drop and false as a move; a move hides the float menu.
        if (!pressed) {
            floatView.dismiss();
        }
        if ((pendingSwapId != -1) && ev.getId() != pendingSwapId) {
            return false;
        }

        if (frozen || isSwapping) {
            return false;
        }

        // Converts screen coordinates to square coordinates, e.g. a touch at (700, 600) with
        // origin (0, 420) becomes (700, 180).
        y -= originY;
        x -= originX;

        boolean touchedElement = false;
        currentElement = ev;

        for (Integer key : elementViews.keySet()) {
            ElementView evTarget = elementViews.get(key);
            int l = evTarget.getPoint().x;
            int t = evTarget.getPoint().y;
            int evTargetWidth = evTarget.getWidth();
            int evTargetHeight = evTarget.getHeight();

            // Containment is strict, so a point on a border hits neither element. A point also
            // inside the dragged element is skipped, so overlapping areas do not count as another
            // element. If several elements match, the last one in map order becomes the target.
            if ((x > l && x < l + evTargetWidth) && (y > t && y < t + evTargetHeight)) {
                l = ev.getPoint().x;
                t = ev.getPoint().y;
                int evWidth = ev.getWidth();
                int evHeight = ev.getHeight();

                if ((x > l && x < l + evWidth) && (y > t && y < t + evHeight)) {
                    continue;
                }

                targetElement = evTarget;
                touchedElement = true;
                // Only the first time the finger leaves its own element is its content saved into
                // swapChanges and the element blanked; the out-of-view flag keeps later moves from
                // saving the blank state over it.
                if (!ev.isOutOfView()) {
                    pendingSwapId = ev.getId();
                    swapChanges = ev.getAllChanges();
                    ev.setAllChanges(emptyBitmap);
                    ev.setIsOutOfView(true);
                }
            }
        }

        if (touchedElement) {
            if (pressed) {
                // Records a reposition event whose name depends on whether the app runs
                // standalone.
                if(App.getInstance().isStandaloneApp()){
                    MobclickAgent.onEvent(context, "app_editPage_changePhotoPosition");
                }else {
                    MobclickAgent.onEvent(context, "wechat_editPage_changePhotoPosition");
                }

                isSwapping = true;
                swapTargetChanges = targetElement.getAllChanges();
                // Positions as fractions of the square, e.g. target (540, 0) and current (0, 0) on
                // 1080 px give pathX 0.5 and overX 0; they drive the animation of the target's
                // zoom bitmap.
                float pathX = (float) targetElement.getPoint().x / unitSize;
                float overX = (float) currentElement.getPoint().x / unitSize;
                float pathY = (float) targetElement.getPoint().y / unitSize;
                float overY = (float) currentElement.getPoint().y / unitSize;
                floatView.startSwapAnimation(pathX, overX, pathY, overY, unitSize, (Bitmap) swapTargetChanges.get("zoomBitmap"));

                // The target receives the dragged element's snapshot now; its own content already
                // sits in swapTargetChanges for finishSwap.
                targetElement.setBackGround((Bitmap) swapChanges.get("background"));
                targetElement.setFrame((Bitmap) swapChanges.get("frame"));
                targetElement.setOkShape((Bitmap) swapChanges.get("shape"));

                if (swapChanges.get("bitmap") != null) {
                    targetElement.setPhotoBitmap((Bitmap) swapChanges.get("bitmap"), true);
                    targetElement.setPhoto((Photo) swapChanges.get("photo"));
                } else {
                    targetElement.setAllChanges(emptyBitmap);
                }
                targetElement.setIsOutOfView(false);


                // new Handler() binds to the calling thread's Looper, so this has to run on a
                // thread that has one, such as the UI thread.
                new Handler().postDelayed(this::finishSwap, 300);
                floatView.finishDrag();

            } else {
                // While moving over another element, the drag preview is drawn 160 px left of and
                // above the converted touch point.
                floatView.showDragBitmap(true, (Bitmap) swapChanges.get("zoomBitmap"), x - 160, y - 160);
                floatView.postInvalidate();
            }
            return true;
        } else {
            // Not over another element. On a move, or when the snapshot lacks a bitmap or photo,
            // only the preview is updated. A release with a full snapshot falls through and puts
            // the content back into the dragged element, which cancels the drag.
            if (!pressed || swapChanges == null || swapChanges.get("bitmap") == null || swapChanges.get("photo") == null) {
                if (swapChanges != null && swapChanges.get("zoomBitmap") != null) {
                    floatView.showDragBitmap(true, (Bitmap) swapChanges.get("zoomBitmap"), x - 160, y - 160);
                    floatView.postInvalidate();
                }
                // A release with nothing to put back still ends the drag, so the other elements
                // take touches again.
                if (pressed) {
                    currentElement.setIsOutOfView(false);
                    pendingSwapId = -1;
                }
                return false;
            }
            currentElement.setPhotoBitmap((Bitmap) swapChanges.get("bitmap"), true);
            currentElement.setIsOutOfView(false);
            currentElement.setPhoto((Photo) swapChanges.get("photo"));
            currentElement.setBackGround((Bitmap) swapChanges.get("background"));
            currentElement.setFrame((Bitmap) swapChanges.get("frame"));
            currentElement.setOkShape((Bitmap) swapChanges.get("shape"));
            floatView.finishDrag();
            pendingSwapId = -1;
            return false;
        }
    }

    @Override
    public void onElementPressed(ElementView ev) {
        patternEditListener.onElementPressed(ev);
    }

    @Override
    public void onIndexChanged(int index, ElementView ev) {
        patternEditListener.onIndexChanged(index, ev);
    }

    @Override
    public void onElementDefault(ElementView ev) {
        // Resets the element to the placeholder before the listener is told.
        ev.setDefaultBitmap(emptyBitmap);
        if (patternEditListener != null) {
            patternEditListener.onElementDefault(ev);
        }
    }

    @Override
    public void onElementSelected(ElementView ev) {
        currentElement = ev;
        patternEditListener.onElementSelected(ev);
    }

    @Override
    public void onElementReleased(ElementView ev) {
        patternEditListener.onElementReleased(ev);
    }

    /**
     * Shows the float menu only when clicks are enabled, no edit layout or sticker panel is open
     * and red-envelope mode is off; with a panel open, the move cancels editing instead.
     */
    @Override
    public void onElementMoved(ElementView ev, float x, float y) {
        if (clickEnable) {
            boolean showSticker = patternEditListener.isStickerShowing();
            if (!editLayoutShow && !showSticker) {
                if (!fromRedEnvelope) {
                    floatView.showFloat(ev, x, y, true);
                }
            } else {
                patternEditListener.onEditCanceled();
            }
        }
    }

    @Override
    public void onCanvasTouched() {
        // Clears the selection, empties the float and passes false to setAlpha on every element.
        currentElement = null;
        this.floatView.removeAllViews();
        for (Integer key : elementViews.keySet()) {
            elementViews.get(key).setAlpha(false);
        }
        patternEditListener.onEditCanceled();
    }

    @Override
    public void onElementFocusChanged(ElementView ev) {
        // Passes true to setAlpha for every element except ev, which gets false.
        for (Integer key : elementViews.keySet()) {
            ElementView target = elementViews.get(key);
            if (target != ev) {
                target.setAlpha(true);
            } else {
                target.setAlpha(false);
            }
        }
    }

    /**
     * The result is RGB_565 and so has no transparency. It needs logoConfigs, which only
     * setTemplate creates.
     */
    public Bitmap captureTemplate() {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap bitmap = Bitmap.createBitmap(unitSize * 3, unitSize * 3, Bitmap.Config.RGB_565);
        // Output is rendered at three times the on-screen size
        Canvas canvas = new Canvas(bitmap);

        if (templateBackgroundBitmap != null) {
            Matrix matrix = new Matrix();
            // The background bitmap is unitSize square, so scaling by 3 fills the tripled canvas.
            matrix.setScale(3, 3);
            canvas.drawBitmap(templateBackgroundBitmap, matrix, paint);
        } else {
            canvas.drawColor(SystemUtils.getDefaultColor());
        }

        drawContent(canvas, paint);

        for (int i = 0; i < logoConfigs.size(); i++) {
            LogoConfig config = logoConfigs.get(i);
            if (config == null) {
                continue;
            }
            PositionedConfig pb = config.getPositionedConfig();
            if (pb == null) {
                continue;
            }
            // Logo boxes are computed at screen scale and tripled when drawn: x = (int)(0.8 *
            // 1080) = 864 lands at 2592, and scaleBitmap triples w and h.
            int w = (int) (pb.getWidth() * unitSize);
            int h = (int) (pb.getHeight() * unitSize);
            int x = (int) (pb.getX() * unitSize);
            int y = (int) (pb.getY() * unitSize);
            // The logo file is decoded again for each config and recycled after drawing; a missing
            // file skips that logo.
            Bitmap logo = ImageFileUtils.getInstance().decodeFile(Constants.IMAGE_DIR + logoFileName);
            if (logo != null) {
                canvas.drawBitmap(scaleBitmap(logo, w, h), x * 3, y * 3, paint);
                logo.recycle();
            }
        }

        return bitmap;
    }

    /**
     * The caller's matrix is copied, so the sticker's own matrix is left unchanged. The output has
     * the view's size times scale, e.g. 300x200 at scale 3 gives 900x600, and content outside it
     * is cut off.
     */
    public Bitmap drawScaledBitmap(Bitmap bitmap, int width, int height, int scale, Matrix matrix) {
        Bitmap outputBitmap = Bitmap.createBitmap(width * scale, height * scale, Bitmap.Config.ARGB_8888);
        Matrix scaledMatrix = new Matrix();
        scaledMatrix.set(matrix);
        scaledMatrix.postScale(scale, scale);
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, scaledMatrix, paint);
        return outputBitmap;
    }

    /**
     * Each element's saved red-envelope bitmap is drawn into a new bitmap one unitSize wide and as
     * tall as the source, and the source is recycled. Only the bitmap built in the last iteration
     * is returned, and with no elements the result is null.
     */
    public Bitmap captureElements() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap bitmap = null;
        for (Integer key : elementViews.keySet()) {
            ElementView ev = elementViews.get(key);
            Bitmap temp = ev.getSavedRedEnvelopeBitmap();
            bitmap = Bitmap.createBitmap(unitSize, temp.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(temp, 0, 0, paint);
            temp.recycle();
        }

        return bitmap;
    }

    public void setEditLayoutShow(boolean show) {
        this.editLayoutShow = show;
    }

    public void setOnPatternEditListener(PatternEditListener listener) {
        this.patternEditListener = listener;
    }

    public boolean getEditLayoutShow() {
        return editLayoutShow;
    }

    public int getFromRedEnvelopeIndex() {
        // Maps the chosen index 1..9 to list position 0..8; 0 maps to 0.
        return redEnvelopIndex - 1 >= 0 ? redEnvelopIndex - 1 : 0;
    }

    /**
     * Reaches only the elements present now; the field also gates onElementMoved.
     */
    public void setClickEnable(boolean enable) {
        for (Integer key : elementViews.keySet()) {
            elementViews.get(key).setClickEnable(enable);
        }
        clickEnable = enable;
    }

    public void setConcealedImageName(String name) {
        if (concealedImageConfigs.size() > 0) {
            // Uses the same mapping as getFromRedEnvelopeIndex, e.g. index 4 renames the config at
            // position 3; with index 0 the first config is renamed.
            int index = redEnvelopIndex - 1 >= 0 ? redEnvelopIndex - 1 : 0;
            ConcealedImageConfig config = concealedImageConfigs.get(index);
            config.setMsg(name);
        }
    }
}
