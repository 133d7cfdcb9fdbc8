package com.peldelia.chuachua;

/**
 * INVALID is ordinal 0. Inserting or reordering constants shifts the ordinal of every later one.
 */
public enum PageType {
	INVALID, TAB_1, TAB_2, TAB_3, TAB_4, CHAT_UI,
	TIMELINE_UI, // 朋友圈主界面
	MOMENT_UI, // 浏览朋友圈
	PUBLISH_WORDS_UI,
	LINK_UI,
	LINK_UI_MENU,
	PUBLISH_LINK_UI,
	FAVORITE_SAVE,
	MOMENT_UI_MENU,
	FAVORITE_UI_MENU,
	FAVORITE_IMAGE_DETAIL_UI,
	ALBUM_UI,
	IMAGE_DETAIL_UI,
	FAVORITE_IMAGE_GALLERY_UI,
	FAVORITE_DELETE_MENU_UI,
	FAVORITE_MORE_MENU_UI,
	FAVORITE_FILE_EXPLORER_UI,
	SELECT_CONVERSATION_UI, // choose conversation to share
	SCAN_UI, // qr code scan ui
	SCAN_UI_MENU, // qr code scan ui 's menu
	SCAN_UI_NOFOUND_MENU, // qr code scan ui 's no found menu
	USER_PROFILE_UI, // sender 's user profile
	ADD_MORE_FRIENDS_UI, // add more friends UI
	WECHAT_LOGIN_UI,
}
