/*
 * Restores a data backup from a content or file URI. The file text is read, decoded with
 * ReversedBase64Codec, adjusted by normalizeJson and parsed by Gson into a DataBackupModel. Read
 * and decode errors, and the declared OutOfMemoryError, are passed on to the caller.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;

import de.valvirel.mehr_tanken.models.DataBackupModel;

public class BackupImporter {
	public static DataBackupModel importBackup(Context context, Uri intentData) throws Exception, OutOfMemoryError {
		String fileContent = readContentUri(context, intentData);
		return parseBackup(fileContent);
	}

	private static String readContentUri(Context context, Uri uri) throws Exception, OutOfMemoryError {
		// Only content and file uris can be read
		String uriScheme = uri.getScheme();

		// Any other scheme, or a URI without one, yields null instead of a read.
		if (!"content".equals(uriScheme) && !"file".equals(uriScheme)) {
			return null;
		}

		String fileContent = FileUtils.readUriToString(context, uri);
		return ReversedBase64Codec.decode(fileContent);
	}

	private static DataBackupModel parseBackup(String fileContent) {
		fileContent = normalizeJson(fileContent);

		Logger.debug(BackupImporter.class, "Imported File: " + fileContent);

		return new Gson().fromJson(fileContent, DataBackupModel.class);
	}

	/**
	 * Method that post-processes an imported JSON string to match the requirements
	 * of the parser. Specifically fixes the case of certain keys and country codes.
	 */
	private static String normalizeJson(String fileContent) {
		// Each pattern includes the surrounding quotes, so only a whole JSON string token changes,
		// whether key or value; for example "At" becomes "AT", but "Atlas" is left alone.
		return fileContent
			.replace("\"Relative\"", "\"relative\"")
			.replace("\"Datetime\"", "\"datetime\"")
			.replace("\"Integrated\"", "\"integrated\"")
			.replace("\"EndOfList\"", "\"endOfList\"")
			.replace("\"De\"", "\"DE\"")
			.replace("\"At\"", "\"AT\"")
			.replace("\"It\"", "\"IT\"")
			.replace("\"Ch\"", "\"CH\"")
			.replace("\"Fr\"", "\"FR\"")
			.replace("\"Lu\"", "\"LU\"")
			.replace("\"Be\"", "\"BE\"")
			.replace("\"Nl\"", "\"NL\"")
			.replace("\"Dk\"", "\"DK\"")
			.replace("\"Pl\"", "\"PL\"")
			.replace("\"Cz\"", "\"CZ\"");
	}
}
