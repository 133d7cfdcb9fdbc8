/*
 * Persists a single UserObject as Java-serialized bytes in the app's private files directory under
 * one fixed file name, and reads it back. Both methods use that same name under getFilesDir, so
 * whatever saveAccount writes is what the next loadAccount reads. Failures are printed, not
 * thrown.
 */
package com.peldelia.chuachua.bean;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AccountInfo {

	private static final String ACCOUNT = "ACCOUNT";

	/**
	 * Never returns null: a missing file, an I/O error, or content that is not a UserObject (the
	 * cast failure is caught too) all end in a new UserObject with empty fields.
	 */
	public static UserObject loadAccount(Context context) {
		UserObject account = null;
		File privateFile = new File(context.getFilesDir(), ACCOUNT);
		if (privateFile.exists()) {
			try {
				FileInputStream fileIn = context.openFileInput(ACCOUNT);
				try {
					ObjectInputStream objectInputStream = new ObjectInputStream(fileIn);
					account = (UserObject) objectInputStream.readObject();
					objectInputStream.close();
				} finally {
					fileIn.close();
				}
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
	 * account.
	 */
	public static void saveAccount(Context context, UserObject userObject) {

		File saveInfoFile = new File(context.getFilesDir(), ACCOUNT);

		if (saveInfoFile.exists()) {
			//noinspection ResultOfMethodCallIgnored
			saveInfoFile.delete();

		}

		try {
			FileOutputStream fileOut = context.openFileOutput(ACCOUNT, Context.MODE_PRIVATE);
			try {
				ObjectOutputStream out = new ObjectOutputStream(fileOut);

				out.writeObject(userObject);
				out.close();
			} finally {
				fileOut.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
