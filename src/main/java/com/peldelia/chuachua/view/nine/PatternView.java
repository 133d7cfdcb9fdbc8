/*
 * Builds an editable square collage from a Template: photo slots, text slots, a background picture
 * with an overlay, logos and stickers, each placed by fractions of canvasSize. setTemplate has to
 * run first. It fills contentLayout with image elements, the background and text elements, then
 * lays menuView over the same square. Photos decode off the main thread through loadPhoto and
 * applyLoadedBitmap, and a drag ends in dropElement, which swaps two slots' photos using the
 * origin that is re-read after every layout. renderTemplate redraws all of it at three times
 * canvasSize into one bitmap, and element and menu callbacks are passed on to the
 * PatternEventListener.
 */
package com.peldelia.chuachua.view.nine;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.bean.chuachua.ConcealedImageConfig;
import com.peldelia.chuachua.bean.chuachua.Filter;
import com.peldelia.chuachua.bean.chuachua.ImageConfig;
import com.peldelia.chuachua.bean.chuachua.LogoConfig;
import com.peldelia.chuachua.bean.chuachua.PositionedConfig;
import com.peldelia.chuachua.bean.chuachua.ResourceBean;
import com.peldelia.chuachua.bean.chuachua.Template;
import com.peldelia.chuachua.bean.chuachua.TextConfig;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachua.loader.ImageLoadTask;
import com.peldelia.chuachua.loader.PhotoFilterTask;
import com.peldelia.chuachua.utils.StorageUtils;
import com.peldelia.chuachua.utils.image.ImageUtils;
import com.peldelia.chuachua.view.sticker.StickerView;
import com.peldelia.chuachua.view.text.TextStickerView;
import com.peldelia.chuachuautils.executor.TaskExecutor;
import com.peldelia.chuachuautils.http.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;

public class PatternView extends RelativeLayout implements ElementClickListener, ElementActionListener {

	/**
	 * Set through setLocked. While it is true, dropElement does nothing and returns false.
	 */
	private boolean locked;

	/**
	 * Set to -1 whenever the view is unlocked, otherwise to the id passed with the lock. It is
	 * only stored here.
	 */
	private int lockedId;

	private Context context;

	private ProgressDialog progressDialog;

	private RelativeLayout contentLayout;

	/**
	 * Set by dropElement to the element under the drop point, or null when no element qualifies.
	 */
	private ImageElementView targetElement;

	/**
	 * The element being dragged or acted on. clearElements and onMenuHidden reset it to null.
	 */
	private ImageElementView pressedElement;

	private Bitmap defaultBitmap;

	/**
	 * Overlay drawn over the template. It is replaced by a copy scaled to the template's size once
	 * their widths differ.
	 */
	private Bitmap editShapeBitmap;

	/**
	 * Side of the square canvas in pixels. Every PositionedConfig fraction is multiplied by it.
	 */
	private int canvasSize;

	private PatternEventListener eventListener;

	private ElementMenuView menuView;

	/**
	 * Keyed by ImageConfig id, which is also the view id. addImageElements fills it and
	 * clearElements empties it.
	 */
	private HashMap<Integer, ImageElementView> elementViews = new HashMap<Integer, ImageElementView>();

	/**
	 * Kept in the order the stickers were added, which is also the order drawElements draws them
	 * in.
	 */
	private ArrayList<StickerView> stickerViews = new ArrayList<StickerView>();

	private Template template;

	private ArrayList<ImageConfig> imageConfigs;

	private ArrayList<TextConfig> textConfigs;

	private ArrayList<LogoConfig> logoConfigs;

	private ImageView backgroundView;

	/**
	 * Null until the file is on disk or a filter result replaces it.
	 */
	Bitmap templateBitmap;

	Bitmap logoBitmap;

	private boolean editLayoutShow;

	/**
	 * Screen position of menuView's top-left corner. menuView and contentLayout are both
	 * canvasSize squares centred in this view, so this point is also the canvas origin.
	 */
	private int originX;

	private int originY;

	/**
	 * Held in a single field so that setTemplate can remove the same instance it added before.
	 */
	private final ViewTreeObserver.OnGlobalLayoutListener originListener = () -> refreshOrigin();

	public PatternView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		contentLayout = new RelativeLayout(this.context);
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.default_img);
		editShapeBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ds_edit_shape_line);
		progressDialog = new ProgressDialog(this.context);
	}

	public PatternView(Context context) {
		super(context);
		this.context = context;
		contentLayout = new RelativeLayout(this.context);
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.default_img);
		editShapeBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ds_edit_shape_line);
	}

	/**
	 * Scales src to three times the given size, to match the 3x output of renderTemplate. A
	 * 400x400 logo with width 200 and height 100 gets factors 1.5 and 0.75 and becomes 600x300.
	 */
	private Bitmap scaleBitmap(Bitmap src, int width, int height) {
		Matrix matrix = new Matrix();
		int xScale = 3 * width;
		int yScale = 3 * height;
		float scaleWidth = ((float) xScale) / src.getWidth();
		float scaleHeight = ((float) yScale) / src.getHeight();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	// Draws the elements at three times the on-screen size
	private void drawElements(Canvas canvas, Paint paint) {
		double scale = 3.0;
		int width;
		int height;
		int finalX;
		int finalY;
		for (Integer imageKey : elementViews.keySet()) {
			ImageElementView imageElementView = elementViews.get(imageKey);
			PositionedConfig positionedConfig = imageElementView.getElement().getPosition();
			// Each fraction is multiplied by canvasSize and then by 3. With canvasSize 960 and a
			// width of 0.5, the slot is 1440 px wide in the output.
			width = (int) (positionedConfig.getWidth() * canvasSize * scale);
			height = (int) (positionedConfig.getHeight() * canvasSize * scale);
			finalX = (int) (positionedConfig.getX() * canvasSize * scale);
			finalY = (int) (positionedConfig.getY() * canvasSize * scale);
			Bitmap bitmap = imageElementView.renderBitmap(width, height);
			canvas.drawBitmap(bitmap, finalX, finalY, paint);
		}
		if (templateBitmap != null) {
			Matrix matrix = new Matrix();
			// The template is stretched to the full 3x square whatever its own size. It is drawn
			// after the photos, so it covers them wherever it is opaque.
			float scaleWidth = ((float) (3 * canvasSize)) / templateBitmap.getWidth();
			float scaleHeight = ((float) (3 * canvasSize)) / templateBitmap.getHeight();
			matrix.postScale(scaleWidth, scaleHeight);
			canvas.drawBitmap(templateBitmap, matrix, paint);
		}
		for (StickerView stickerView : stickerViews) {
			Matrix matrix = stickerView.getStickerMatrix();
			Bitmap imageBitmap = stickerView.getBitmap();
			int scaleWidth = 3;
			// The sticker's own matrix places it inside the rendered bitmap, so the result is
			// drawn at 0,0.
			Bitmap newBitmap = renderSticker(imageBitmap, stickerView.getWidth(), stickerView.getHeight(), scaleWidth, matrix);
			canvas.drawBitmap(newBitmap, 0, 0, paint);
		}
	}

	void handleTextClick(TextElementView textElementView, View view) {
		eventListener.onTextClicked(textElementView);
	}

	void resetEditing(View view) {
		refreshEditor();
	}

	/**
	 * The bitmap is applied only when the element exists and the loaded path is still its photo's
	 * path, so a load that ends after a newer photo was set is dropped. A photo that could not be
	 * read (null) leaves the element's bitmap as it is. resetMatrix is passed through to setBitmap.
	 */
	static void applyLoadedBitmap(ImageElementView imageElementView, boolean resetMatrix, String bitmapPath, Bitmap bitmap) {
		// bitmapPath must not be null, because equals is called on it.
		boolean pathMatched = imageElementView != null && imageElementView.getPhoto() != null && bitmapPath.equals(imageElementView.getPhoto().getPath());
		if (pathMatched && bitmap != null) {
			imageElementView.setBitmap(bitmap, resetMatrix);
		}
	}

	private void loadLogos() {
		for (int index = 0; index < logoConfigs.size(); index++) {
			LogoConfig logoConfig = logoConfigs.get(index);
			// The file name is the part of the URL after its last slash. renderTemplate uses the
			// same name to read the logo back from logoDir.
			String imageName = logoConfig.getUrl().substring(logoConfig.getUrl().lastIndexOf("/") + 1);
			// Each pass overwrites logoBitmap. Only a logo that is missing on disk is downloaded
			// into logoDir under that name.
			logoBitmap = StorageUtils.getInstance().loadBitmapFromFile(AppConstants.logoDir + imageName);
			if (logoBitmap == null) {
				HttpManager.download().download(logoConfig.getUrl(), AppConstants.logoDir, imageName, new ImageLoadCallback(this));
			}
		}
	}

	private void loadTemplateBackground() {
		// Cached under the template id: id 12 becomes 12.jpg in templateDir. setmCurrentFilter
		// reads the same path.
		String fileName = template.getTplId() + ".jpg";
		String filePath = AppConstants.templateDir + fileName;
		templateBitmap = StorageUtils.getInstance().loadBitmapFromFile(filePath);
		// Called before the null check so that a cached file shows at once. When the file is
		// missing, applyTemplateBackground does nothing and the file is fetched.
		applyTemplateBackground();
		if (templateBitmap == null) {
			HttpManager.download().download(template.getConfig().getBackground(), AppConstants.templateDir, fileName, new TextLoadCallback(this));
		}
	}

	final void applyTemplateBackground() {
		if (templateBitmap != null) {
			// Only the widths are compared. When they differ, the overlay is rescaled to the
			// template's width and height and stored, so later calls skip this step.
			if (templateBitmap.getWidth() != editShapeBitmap.getWidth()) {
				int width = templateBitmap.getWidth();
				int height = templateBitmap.getHeight();
				editShapeBitmap = ImageUtils.scaleBitmap(editShapeBitmap, width, height, true);
			}
			// The template goes in as the first layer and the overlay as the second.
			Drawable drawable = ImageUtils.createLayerDrawable(templateBitmap, editShapeBitmap);
			backgroundView.setImageDrawable(drawable);
			invalidate();
		}
	}

	private void addImageElements() {
		if (imageConfigs != null) {
			for (int index = 0; index < imageConfigs.size(); index++) {
				ImageConfig imageConfig = imageConfigs.get(index);
				PositionedConfig positionedConfig = imageConfig.getPosition();
				// A config without a position gets no view and no entry in elementViews, so
				// loadPhoto ignores its id.
				if (positionedConfig == null) {
					continue;
				}
				// Example: canvasSize 960 and x 0.25 give a left margin of 240 px.
				int width = (int) (positionedConfig.getWidth() * canvasSize);
				int height = (int) (positionedConfig.getHeight() * canvasSize);
				int finalX = (int) (positionedConfig.getX() * canvasSize);
				int finalY = (int) (positionedConfig.getY() * canvasSize);
				ImageElementView imageElementView = new ImageElementView(context, width, height);
				imageElementView.setBackgroundResource(R.mipmap.default_img);
				elementViews.put(imageConfig.getId(), imageElementView);
				imageElementView.setOnClickListener(this);
				imageElementView.setId(imageConfig.getId());
				// The point is in canvas pixels, and dropElement hit-tests against it.
				imageElementView.setPoint(new Point(finalX, finalY));
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
				layoutParams.addRule(RelativeLayout.ALIGN_TOP);
				layoutParams.setMargins(finalX, finalY, 0, 0);
				imageElementView.setLayoutParams(layoutParams);
				// The slot shows the placeholder until loadPhoto supplies a photo.
				imageElementView.setBitmap(defaultBitmap, true);
				imageElementView.setElement(imageConfig);
				imageElementView.postInvalidate();
				contentLayout.addView(imageElementView);
			}
		}
	}

	private void addTextElements() {
		if (textConfigs != null) {
			for (int index = 0; index < textConfigs.size(); index++) {
				TextConfig textConfig = textConfigs.get(index);
				PositionedConfig positionedConfig = textConfig.getPosition();
				int width = (int) (positionedConfig.getWidth() * canvasSize);
				int height = (int) (positionedConfig.getHeight() * canvasSize);
				int finalX = (int) (positionedConfig.getX() * canvasSize);
				int finalY = (int) (positionedConfig.getY() * canvasSize);
				TextElementView textElementView = new TextElementView(context, width, height);
				// Clicks go straight to the listener's onTextClicked.
				textElementView.setOnClickListener(view -> handleTextClick(textElementView, view));
				textElementView.setBackgroundResource(R.mipmap.default_img);
				textElementView.setId(textConfig.getId());
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
				layoutParams.addRule(RelativeLayout.ALIGN_TOP);
				layoutParams.setMargins(finalX, finalY, 0, 0);
				textElementView.setLayoutParams(layoutParams);
				textElementView.setElement(textConfig);
				textElementView.postInvalidate();
				// Makes each new text slot blink as it is created (see setElementAnimation).
				setElementAnimation(textElementView);
				contentLayout.addView(textElementView);

			}
		}
	}

	private void updateOrigin() {
		int getLocation[] = new int[2];
		// Read from menuView, which setTemplate creates before it registers the layout listener.
		menuView.getLocationOnScreen(getLocation);
		System.out.println("getLocationOnScreen:" + getLocation[0] + "," + getLocation[1]);
		originX = getLocation[0];
		originY = getLocation[1];
	}

	final void refreshOrigin() {
		updateOrigin();
	}

	public Bitmap renderSticker(Bitmap bitmap, int width, int height, int scale, Matrix matrix) {
		// ARGB_8888 keeps the area outside the sticker transparent, so only the sticker covers
		// what lies beneath it.
		Bitmap resultBitmap = Bitmap.createBitmap(width * scale, height * scale, Bitmap.Config.ARGB_8888);
		Matrix scaleMatrix = new Matrix();
		scaleMatrix.set(matrix);
		// postScale is applied after the sticker's own matrix, so a translation of 100 px becomes
		// 300 px.
		scaleMatrix.postScale(scale, scale);
		Canvas canvas = new Canvas(resultBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(bitmap, scaleMatrix, paint);
		return resultBitmap;
	}

	public void refreshEditor() {
		// Runs when the empty canvas is clicked. It closes the element menu and then calls the
		// listener's onEditShown.
		menuView.dismissMenu();
		eventListener.onEditShown();
	}

	/**
	 * Decoding runs on TaskExecutor. resetMatrix is passed on to setBitmap.
	 * Unknown ids are ignored.
	 */
	public synchronized void loadPhoto(int id, Photo photo, boolean resetMatrix) {
		// photo must not be null. It is set before the load starts, so applyLoadedBitmap can tell
		// whether a newer photo has replaced it.
		ImageElementView imageElementView = elementViews.get(id);
		if (imageElementView != null) {
			imageElementView.setPhoto(photo);
			String path = photo.getPath();
			ImageLoadTask imageLoadTask = new ImageLoadTask(path, (loadedPath, bitmap) -> applyLoadedBitmap(imageElementView, resetMatrix, loadedPath, bitmap));
			TaskExecutor.getInstance().execute(imageLoadTask);
		}
	}

	public void setLocked(int lockedId, boolean locked) {
		if (locked) {
			this.lockedId = lockedId;
			this.locked = locked;
		} else {
			this.lockedId = -1;
			this.locked = locked;
		}
	}

	public void removeStickerView(View view) {
		// Only stickers that are in the list get removed. getChildAt(0) is contentLayout, the
		// first child setTemplate adds.
		if (stickerViews.contains(view)) {
			stickerViews.remove(view);
			ViewGroup viewGroup = (ViewGroup) getChildAt(0);
			viewGroup.removeView(view);
		}
	}

	public void setTemplate(Template template) {
		// removeAllViews also removes the previous menuView, and the old elements are cleared next
		// so their ids no longer reach loadPhoto.
		removeAllViews();
		this.template = template;
		// The canvas is the screen width minus 40 dp. With a 1080 px screen and 40 dp equal to 120
		// px, canvasSize is 960.
		canvasSize = App.getInstance().getScreenWidth() - App.getInstance().dpToPx(40.0F);
		imageConfigs = template.getConfig().getUserImageConfigs();
		textConfigs = template.getConfig().getTextConfigs();
		logoConfigs = template.getConfig().getLogoConfigs();
		clearElements();
		contentLayout.removeAllViews();
		// The stickers left contentLayout with the rest, so they leave the drawn result too.
		stickerViews = new ArrayList<StickerView>();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasSize, canvasSize);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setLayoutParams(layoutParams);
		// Image elements go in before backgroundView, so the background and its overlay are drawn
		// over them. Text elements, added later, sit on top of both.
		addImageElements();
		// Must exist before loadTemplateBackground runs, because that call sets its drawable.
		backgroundView = new ImageView(context);
		loadTemplateBackground();
		RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(canvasSize, canvasSize);
		backgroundParams.addRule(RelativeLayout.ALIGN_TOP);
		backgroundView.setLayoutParams(backgroundParams);
		contentLayout.addView(backgroundView);
		addView(contentLayout);
		// Added after contentLayout, so menuView covers the whole canvas above every element.
		menuView = new ElementMenuView(context);
		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(canvasSize, canvasSize);
		menuParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		if (menuView != null) {
			menuView.setLayoutParams(menuParams);
			menuView.reset();
			menuView.setOnPatternFloatChangeListener(this);
		}
		contentLayout.setOnClickListener(view -> resetEditing(view));
		addTextElements();
		addView(menuView);
		loadLogos();
		ViewTreeObserver viewTreeObserver = getViewTreeObserver();
		// Re-reads the origin after every layout pass, since the screen position is only known
		// once laid out. The one listener is taken off first, so switches do not pile it up.
		viewTreeObserver.removeGlobalOnLayoutListener(originListener);
		viewTreeObserver.addOnGlobalLayoutListener(originListener);
	}

	public void addStickerView(StickerView stickerView, ViewGroup.LayoutParams params) {
		// Stickers go into contentLayout, so setTemplate must have run first.
		ViewGroup viewGroup = (ViewGroup) getChildAt(0);
		viewGroup.addView(stickerView, params);
		stickerViews.add(stickerView);
	}

	@Override
	public void onDelete(ImageElementView imageElementView) {
		// The placeholder comes back with its matrix reset, and the listener is told through
		// onElementMoved.
		imageElementView.setBitmap(defaultBitmap, true);
		if (eventListener != null) {
			eventListener.onElementMoved(imageElementView);
		}
	}

	@Override
	public void onClick(ImageElementView imageElementView, float x, float y) {
		boolean result = eventListener.isEditShowing();
		// While an edit panel is showing, a click only closes it. Otherwise a slot that has a
		// photo path opens the menu at the touch point, and an empty slot asks the listener for a
		// photo.
		if (editLayoutShow || result) {
			eventListener.onEditHidden();
		} else {
			if (imageElementView.getPhoto() != null && !TextUtils.isEmpty(imageElementView.getPhoto().getPath())) {
				menuView.showMenu(imageElementView, x, y);
			} else {
				eventListener.onElementClicked(imageElementView);
			}
		}

	}

	// Swaps the photos of the dragged element and the element under the touch point
	public boolean dropElement(ImageElementView imageElementView, int rawX, int rawY, boolean flag) {
		// The touch is converted to canvas pixels: currentPosY holds the horizontal offset from
		// originX and currentPosX the vertical offset from originY. Origin (20, 300) and raw (150,
		// 420) give currentPosY 130 and currentPosX 120, which falls inside a slot at (100, 100)
		// sized 200x200.
		if (!locked) {
			int currentPosX = rawY - originY;
			int currentPosY = rawX - originX;
			targetElement = null;
			pressedElement = imageElementView;
			for (Integer id : elementViews.keySet()) {
				ImageElementView targetView = elementViews.get(id);
				int imageX = targetView.getPoint().x;
				int imageY = targetView.getPoint().y;
				int imageWidth = targetView.getWidth();
				int imageHeight = targetView.getHeight();
				if (currentPosY > imageX && currentPosY < imageX + imageWidth && currentPosX > imageY && currentPosX < imageY + imageHeight) {
					int pressedX = imageElementView.getPoint().x;
					int pressedY = imageElementView.getPoint().y;
					int width = imageElementView.getWidth();
					int height = imageElementView.getHeight();
					// A point that also lies inside the dragged element's own box never counts as
					// a target.
					if (!(currentPosY > pressedX && currentPosY < pressedX + width && currentPosX > pressedY && currentPosX < pressedY + height)) {
						targetElement = targetView;
					}
				}
				// Scanning goes on until some element qualifies, and the first one that does ends
				// the call with true.
				if (pressedElement == targetElement || targetElement == null) {
					continue;
				}
				// When flag is false the call only reports whether a drop target exists. When it
				// is true, the swap is carried out.
				if (flag) {
					// canUploadStat chooses which of the two analytics event names is sent.
					if (App.getInstance().canUploadStat()) {
						MobclickAgent.onEvent(context, "app_editPage_changePhotoPosition");
					} else {
						MobclickAgent.onEvent(context, "wechat_editPage_changePhotoPosition");
					}
					Bitmap selectedBitmap = targetElement.getBitmap();
					Photo selectedPhoto = targetElement.getPhoto();
					// Bitmaps and photos are swapped together, and the matrices of both slots are
					// reset.
					targetElement.setBitmap(pressedElement.getBitmap(), true);
					targetElement.setPhoto(pressedElement.getPhoto());
					pressedElement.setBitmap(selectedBitmap, true);
					pressedElement.setPhoto(selectedPhoto);
					pressedElement.postInvalidate();
					targetElement.postInvalidate();
					menuView.hide();
					// After the swap, the dragged photo sits in the target slot, and that slot
					// becomes pressedElement.
					pressedElement = targetElement;
				}
				return true;
			}
		}
		return false;
	}

	public void clearElements() {
		pressedElement = null;
		removeAllViews();
		elementViews.clear();
		if (menuView != null) {
			menuView.reset();
		}
	}

	@Override
	public void onPhoto(ImageElementView imageElementView) {
		eventListener.onElementClicked(imageElementView);
	}

	public Bitmap renderTemplate() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The output is a 3*canvasSize square in RGB_565, which has no alpha. The white fill shows
		// wherever nothing is drawn.
		int baseWidth = 3 * canvasSize;
		Bitmap resultBitmap = Bitmap.createBitmap(baseWidth, baseWidth, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawColor(Color.WHITE);
		drawElements(canvas, paint);
		// Logos are read from disk again here, so a logo that is still downloading is left out of
		// this render.
		for (int index = 0; index < logoConfigs.size(); index++) {
			LogoConfig logoConfig = logoConfigs.get(index);
			if (logoConfig != null) {
				PositionedConfig positionedConfig = logoConfig.getPositionedConfig();
				if (positionedConfig != null) {
					int width = (int) (positionedConfig.getWidth() * canvasSize);
					int height = (int) (positionedConfig.getHeight() * canvasSize);
					int finalX = (int) (positionedConfig.getX() * canvasSize);
					int finalY = (int) (positionedConfig.getY() * canvasSize);
					String logoPath = logoConfig.getUrl();
					String logoName = logoPath.substring(logoConfig.getUrl().lastIndexOf("/") + 1);
					logoBitmap = StorageUtils.getInstance().loadBitmapFromFile(AppConstants.logoDir + logoName);
					if (logoBitmap != null) {
						// Positions are fractions times canvasSize times 3, the same scale as the
						// images, and scaleBitmap triples the width and height.
						canvas.drawBitmap(scaleBitmap(logoBitmap, width, height), finalX * 3, finalY * 3, paint);
					}
				}
			}
		}
		return resultBitmap;
	}

	@Override
	public void onFilter(ImageElementView imageElementView) {
		pressedElement = imageElementView;
		eventListener.onElementRemoved(imageElementView);
	}

	@Override
	public void onMenuHidden() {
		pressedElement = null;
		// Undoes onMenuShown by calling setAlpha(false) on every element.
		menuView.removeAllViews();
		for (Integer imageKey : elementViews.keySet()) {
			ImageElementView imageElementView = elementViews.get(imageKey);
			imageElementView.setAlpha(false);
		}
		eventListener.onEditHidden();
	}

	@Override
	public void onMenuShown(ImageElementView currentElementView) {
		for (Integer imageKey : elementViews.keySet()) {
			ImageElementView imageElementView = elementViews.get(imageKey);
			// The current element gets false and every other element gets true.
			if (imageElementView != currentElementView) {
				imageElementView.setAlpha(true);
			} else {
				imageElementView.setAlpha(false);
			}
		}
	}

	public boolean getEditLayoutShow() {
		return editLayoutShow;
	}

	public HashMap<Integer, ImageElementView> getElementViews() {
		return elementViews;
	}

	public ElementMenuView getFloatView() {
		return menuView;
	}

	public Point[] getPatternPoint() {
		// Gives the top-left and bottom-right corners of the canvas on screen, from the last
		// origin read and contentLayout's laid-out size.
		Point[] points = new Point[] { new Point(originX, originY), new Point(originX + contentLayout.getWidth(), originY + contentLayout.getHeight()) };
		return points;
	}

	public Template getTemplate() {
		return template;
	}

	public void setEditLayoutShow(boolean flag) {
		editLayoutShow = flag;
	}

	private boolean clickEnable = true;

	/**
	 * Remembered so that a filter result can be shown with or without the overlay.
	 */
	private boolean showBackground = true;

	/**
	 * Only stored by setRedEnvelop.
	 */
	private ResourceBean redEnvelop;

	public void setTemplate(Template template, boolean showBackground) {
		setTemplate(template);
		setShowBackground(showBackground);
	}

	/**
	 * Another template in the same view; the stickers stay on it.
	 */
	public void changeTemplate(Template template, boolean showBackground) {
		// setTemplate swaps in a new sticker list. The old list is kept and its views are re-added
		// after the new elements, so stickers are drawn on top.
		ArrayList<StickerView> stickers = stickerViews;
		setTemplate(template, showBackground);
		stickerViews = stickers;
		for (StickerView stickerView : stickerViews) {
			contentLayout.addView(stickerView);
		}
	}

	/**
	 * The grid-line overlay over the template background, on or off.
	 */
	public void setShowBackground(boolean show) {
		showBackground = show;
		// When turned off, the bare template is shown. If there is no template bitmap yet, nothing
		// changes.
		if (show) {
			applyTemplateBackground();
		} else if (templateBitmap != null) {
			backgroundView.setImageBitmap(templateBitmap);
		}
	}

	public void setRedEnvelop(ResourceBean redEnvelop) {
		this.redEnvelop = redEnvelop;
	}

	/**
	 * The name goes with the template's first concealed image, if it has one.
	 */
	public void setConcealedImageName(String name) {
		ArrayList<ConcealedImageConfig> configs = template.getConfig().getConcealedImageConfigs();
		if (configs != null && configs.size() > 0) {
			configs.get(0).setMsg(name);
		}
	}

	public void addTextSticker(TextStickerView stickerView, ViewGroup.LayoutParams params) {
		addStickerView(stickerView, params);
	}

	/**
	 * A pattern without photos: the filter goes over the template's background picture.
	 */
	public void setmCurrentFilter(Filter filter) {
		// A detached element sized to the canvas stands in for the background. It is never added
		// to the layout.
		ImageElementView background = new ImageElementView(context, canvasSize, canvasSize);
		// This is the same path that loadTemplateBackground writes, so the filter works on the
		// cached template file.
		background.setPhoto(new Photo(template.getTplId(), AppConstants.templateDir + template.getTplId() + ".jpg"));
		HashMap<Integer, ImageElementView> views = new HashMap<Integer, ImageElementView>();
		views.put(template.getTplId(), background);
		TaskExecutor.getInstance().execute(new PhotoFilterTask(context, views, filter, filtered -> {
			// The filter task leaves its result in the view's tag. With no tag, the background
			// stays as it was.
			if (background.getTag() != null) {
				templateBitmap = (Bitmap) background.getTag();
				setShowBackground(showBackground);
			}
		}));
	}

	/**
	 * While clicks are off (the share preview) the pattern keeps every touch from its elements.
	 */
	public void setClickEnable(boolean enable) {
		clickEnable = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true while clicks are off sends every touch to this view, so none reaches an
		// element.
		return !clickEnable || super.onInterceptTouchEvent(event);
	}

	public void setElementAnimation(View view) {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(500);
		animation.setInterpolator(new LinearInterpolator());
		// A repeat count of 3 means four runs of 500 ms each, 2 s in total, fading from opaque to
		// clear and restarting each time.
		animation.setRepeatCount(3);
		animation.setRepeatMode(Animation.RESTART);
		view.startAnimation(animation);
	}

	public void setOnPatternEditListener(PatternEventListener eventListener) {
		// Must be set before any element click, menu callback or refreshEditor, since these call
		// it without a null check.
		this.eventListener = eventListener;
	}
}
