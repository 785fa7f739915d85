/*
 * Keeps a list of receipt strings, one per line, in a UTF-8 text file in the app's files folder,
 * and treats the in-memory list as the working copy. read replaces the list from the file. Each
 * save or delete changes the list first and then rewrites the whole file, unless file use is
 * switched off.
 */
package com.privelix.custom;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The Google Play receipts not yet accepted by the game's server, one a line in the save file of
 * the app's files folder. When the save file may not be used, they are kept in memory only.
 */
public class FileUtil {
	/**
	 * Static, so turning file use off affects every instance at once; each instance then holds its
	 * receipts in memory only.
	 */
	private static boolean canUseSaveFile = true;
	private final File file;
	private ArrayList<String> list = new ArrayList<String>();

	public FileUtil(Context context) {
		file = new File(context.getFilesDir(), "wyd_gg_receipts.txt");
	}

	public static void setCanUseSaveFile(boolean canUse) {
		canUseSaveFile = canUse;
	}

	public ArrayList<String> getList() {
		return list;
	}

	public void read() {
		if (canUseSaveFile && file.exists()) {
			try {
				// A failed read leaves the list as it was, which is empty for a new instance.
				list = new ArrayList<String>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void save(String receipt) {
		list.add(receipt);
		write();
	}

	public void save(ArrayList<String> receipts) {
		list = new ArrayList<String>(receipts);
		write();
	}

	public void delete(String receipt) {
		list.remove(receipt);
		write();
	}

	private void write() {
		if (canUseSaveFile) {
			try {
				Files.write(file.toPath(), list, StandardCharsets.UTF_8);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
