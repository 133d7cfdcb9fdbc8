/*
 * Handles one sticker's events for EditActivity, sharing the activity's sticker list, pattern view
 * and current sticker. Delete drops the sticker from both the list and the view; select moves edit
 * mode to the new sticker and refreshes the float view.
 */
package com.peldelia.chuachua.activity;

import com.peldelia.chuachua.view.sticker.StickerListener;
import com.peldelia.chuachua.view.sticker.StickerView;

class EditItemListener implements StickerListener {

	final EditActivity activity;
	final StickerView sticker;

	EditItemListener(EditActivity editActivity, StickerView stickerView) {
		activity = editActivity;
		sticker = stickerView;
	}

	@Override
	public void onDelete() {
		activity.stickerViews.remove(sticker);
		activity.patternView.removeStickerView(sticker);
	}

	@Override
	public void onSelect(StickerView stickerView) {
		// currentStickerView must be non-null. Clearing the old sticker first keeps only one sticker
		// in edit mode.
		activity.currentStickerView.setInEdit(false);
		activity.currentStickerView = stickerView;
		activity.currentStickerView.setInEdit(true);
		activity.refreshFloatView();
	}

	@Override
	public void onBringToFront(StickerView stickerView) {
		int firstIndex = activity.stickerViews.indexOf(stickerView);
		// Nothing happens when the sticker is already last; it must be in the list, since indexOf
		// gives -1 otherwise.
		if (firstIndex != activity.stickerViews.size() - 1) {

			activity.stickerViews
					.add(activity.stickerViews.size(), activity.stickerViews.remove(firstIndex));

		}
	}

}
