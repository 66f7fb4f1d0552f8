/*
 * Deletes the app's cache directory and its contents on an AsyncTask background thread, started
 * through startCleaning with a Context; errors are logged and do not reach the caller.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;
import android.os.AsyncTask;

import de.valvirel.mehr_tanken_common.storage.ArrayUtils;

import java.io.File;

public class CacheCleaner extends AsyncTask<Context, Integer, Void> {

	private static final String TAG = CacheCleaner.class.getCanonicalName();

	public void startCleaning(Context context) {
		execute(context);
	}

	@Override
	protected Void doInBackground(Context... params) {
		try {
			cleanCacheDir(params[0]);
		}
		catch (Exception e) {
			Logger.error(TAG, e);
		}
		return null;
	}

	private void cleanCacheDir(Context context) throws Exception {
		File cacheDir = context.getCacheDir();
		// Skipped while AppState reports the app in the background; when it runs, deleteRecursive
		// also removes the cache directory itself.
		if (cacheDir.isDirectory() && !AppState.isInBackground()) {
			deleteRecursive(cacheDir);
		}
	}

	/**
	 * Works depth-first: children are deleted before their parent, and the first failing child
	 * stops the loop and leaves its parent in place. A directory is deleted only after every child
	 * succeeded, while an empty directory or a plain file is deleted directly.
	 */
	private boolean deleteRecursive(File fileOrDirectory) {
		boolean filesDeleted = false;
		if (fileOrDirectory != null) {
			if (ArrayUtils.isNotEmpty(fileOrDirectory.listFiles())) {
				for (String child : fileOrDirectory.list()) {
					filesDeleted = deleteRecursive(new File(fileOrDirectory, child));
					if (!filesDeleted)
						break;
				}
				if (filesDeleted) {
					return fileOrDirectory.delete();
				}
				Logger.debug(TAG, "Deleted file " + fileOrDirectory.getAbsolutePath() + " -> "
                                    + (filesDeleted));
			}
			else {
				filesDeleted = fileOrDirectory.delete();
				Logger.debug(TAG, "Deleted file " + fileOrDirectory.getAbsolutePath() + " -> "
                                        + (filesDeleted));
			}
		}
		return filesDeleted;
	}
	
}
