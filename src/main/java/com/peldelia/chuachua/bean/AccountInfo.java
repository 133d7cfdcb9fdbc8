package com.peldelia.chuachua.bean;

import android.content.Context;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AccountInfo {

	private static final String ACCOUNT = "ACCOUNT";

	/**
	 * Never returns null: a missing or unreadable file yields an empty UserObject.
	 */
	public static UserObject loadAccount(Context context) {
		UserObject account = null;
		File privateFile = new File(context.getFilesDir(), ACCOUNT);
		if (privateFile.exists()) {
			try {
				ObjectInputStream objectInputStream = new ObjectInputStream(
						context.openFileInput(ACCOUNT));
				account = (UserObject) objectInputStream.readObject();
				objectInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (account == null) {
			account = new UserObject();
		}
		return account;
	}

	/**
	 * The old file is deleted before writing; a failed write is only printed and leaves no saved
	 * account. Mode 0 is Context.MODE_PRIVATE.
	 */
	public static void saveAccount(Context context, UserObject userObject) {

		File saveInfoFile = new File(context.getFilesDir(), ACCOUNT);

		if (saveInfoFile.exists()) {
			//noinspection ResultOfMethodCallIgnored
			saveInfoFile.delete();

		}

		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(ACCOUNT, 0));

			out.writeObject(userObject);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
