package com.solviren.android.maps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A view showing OpenStreetMap tiles around a center point at a zoom level, with overlays on top.
 * Tiles come from the cache or are loaded in the background; drags, flings, double taps and
 * pinches move and zoom the map.
 */
public class MapView extends View {

	/**
	 * The position shown in the middle of the view.
	 */
	GeoPoint center = new GeoPoint(0, 0);
	/**
	 * The middle of the view in screen pixels.
	 */
	final Point centerPixel = new Point();
	/**
	 * The view scale of a pinch in progress; 1 otherwise.
	 */
	float scaleFactor = 1.0f;

	private int zoomLevel = 1;
	private float scalePivotX;
	private float scalePivotY;
	private boolean builtInZoomControls;
	private final OsmTileSource tileProvider;
	private final MapController controller;
	private final OverlayManager overlayManager;
	private final TouchHandler touchHandler;
	private final TileCacheLayer tileCache;
	private final NetworkConnectivityListener connectivityListener;
	private final Set<String> loadingTiles = Collections.synchronizedSet(new HashSet<String>());
	private ExecutorService tileLoader = newTileLoader();
	private final Paint tilePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.controller = new MapController(this);
		this.tileProvider = new OsmTileSource(this);
		this.overlayManager = new OverlayManager(this);
		this.touchHandler = new TouchHandler(this);
		// TileCache reads the display through the activity's window manager.
		this.tileCache = (context instanceof Activity) ? new TileCache(context) : new MemoryTileCache(30);
		this.connectivityListener = new NetworkConnectivityListener(context);
		setBackgroundColor(Color.rgb(0xf2, 0xef, 0xe9));
		setClickable(true);
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return tileProvider.getProjection();
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	void setZoomLevel(int zoomLevel) {
		this.zoomLevel = Math.max(tileProvider.getMinZoom(), Math.min(tileProvider.getMaxZoom(), zoomLevel));
		invalidate();
	}

	public boolean isValidZoomLevel(int zoomLevel) {
		return zoomLevel >= tileProvider.getMinZoom() && zoomLevel <= tileProvider.getMaxZoom();
	}

	public int getMapWidth() {
		return getWidth();
	}

	public int getMapHeight() {
		return getHeight();
	}

	/**
	 * Scales the drawn map around a pivot, as a pinch goes on.
	 */
	public void setScale(float scaleX, float scaleY, float pivotX, float pivotY) {
		this.scaleFactor = scaleX;
		this.scalePivotX = pivotX;
		this.scalePivotY = pivotY;
		invalidate();
	}

	/**
	 * Offers a tap on the map to the overlays; true if one of them took it.
	 */
	public boolean onTap(IGeoPoint point) {
		GeoPoint geoPoint = (point instanceof GeoPoint) ? (GeoPoint) point
				: new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
		return overlayManager.onTap(geoPoint, this);
	}

	/**
	 * Whether the map offers zoom controls of its own. No buttons are drawn here; double tap and
	 * pinch zoom either way.
	 */
	public void setBuiltInZoomControls(boolean on) {
		this.builtInZoomControls = on;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerPixel.set(w / 2, h / 2);
		if (tileCache instanceof TileCache) {
			((TileCache) tileCache).updateCacheSize(h, w);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		connectivityListener.register();
		if (tileLoader.isShutdown()) {
			tileLoader = newTileLoader();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		connectivityListener.unregister();
		tileLoader.shutdown();
		super.onDetachedFromWindow();
	}

	private static ExecutorService newTileLoader() {
		return Executors.newFixedThreadPool(2, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "map-tiles");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (overlayManager.onTouchEvent(event, this)) {
			return true;
		}
		return touchHandler.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return overlayManager.onTrackballEvent(event, this) || super.onTrackballEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return overlayManager.onKeyDown(keyCode, event, this) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return overlayManager.onKeyUp(keyCode, event, this) || super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		if (scaleFactor != 1.0f) {
			canvas.scale(scaleFactor, scaleFactor, scalePivotX, scalePivotY);
		}
		drawTiles(canvas);
		canvas.restore();
		overlayManager.drawOverlays(canvas, this);
	}

	/**
	 * Asks for the tile under every 256-pixel step of the view, so each visible tile is met once.
	 */
	private void drawTiles(Canvas canvas) {
		final int size = tileProvider.getTileSize();
		for (int sy = 0; sy < getHeight() + size; sy += size) {
			for (int sx = 0; sx < getWidth() + size; sx += size) {
				Tile tile = tileProvider.getTile(sx, sy, zoomLevel, tileProvider.getMapType());
				if (tile == null) {
					continue;
				}
				Tile cached = tileCache.get(tile);
				if (cached != null && cached.getBitmap() != null && !cached.getBitmap().isRecycled()) {
					canvas.drawBitmap(cached.getBitmap(), null, tile.getScreenRect(), tilePaint);
				} else {
					loadTile(tile);
				}
			}
		}
	}

	private void loadTile(final Tile tile) {
		if (!NetworkConnectivityListener.isConnected2() || !loadingTiles.add(tile.getKey())) {
			return;
		}
		tileLoader.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(tile.getUrl()).openConnection();
					connection.setRequestProperty("User-Agent", getContext().getPackageName());
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					try {
						if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
							InputStream in = connection.getInputStream();
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							in.close();
							if (bitmap != null) {
								tile.setBitmap(bitmap);
								tileCache.put(tile);
								postInvalidate();
							}
						}
					} finally {
						connection.disconnect();
					}
				} catch (Exception e) {
					// The tile stays blank; it is asked for again on a later draw.
				} finally {
					loadingTiles.remove(tile.getKey());
				}
			}
		});
	}
}
