package com.solviren.android.maps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Keeps tile images as PNG in an SQLite table. A persistent cache lives in the file tiles.db; a
 * non-persistent one in memory for as long as it is open.
 */
class DatabaseTileCache implements TileCacheLayer {

	private static final String TABLE = "tiles";

	private final SQLiteOpenHelper helper;

	DatabaseTileCache(Context context, boolean persistent) {
		this.helper = new SQLiteOpenHelper(context, persistent ? "tiles.db" : null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (tile_key TEXT PRIMARY KEY, image BLOB NOT NULL, stored INTEGER NOT NULL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	@Override
	public void put(Tile tile) {
		Bitmap bitmap = tile.getBitmap();
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		ContentValues values = new ContentValues();
		values.put("tile_key", tile.getKey());
		values.put("image", png.toByteArray());
		values.put("stored", System.currentTimeMillis());
		helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	public Tile get(Tile tile) {
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"image"}, "tile_key = ?",
				new String[]{tile.getKey()}, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			byte[] png = cursor.getBlob(0);
			Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
			if (bitmap == null) {
				return null;
			}
			tile.setBitmap(bitmap);
			return tile;
		} finally {
			cursor.close();
		}
	}

	@Override
	public void remove(Tile tile) {
		helper.getWritableDatabase().delete(TABLE, "tile_key = ?", new String[]{tile.getKey()});
	}

	@Override
	public boolean contains(Tile tile) {
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"tile_key"}, "tile_key = ?",
				new String[]{tile.getKey()}, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	@Override
	public void clear() {
		helper.getWritableDatabase().delete(TABLE, null, null);
	}

	@Override
	public void close() {
		helper.close();
	}
}
