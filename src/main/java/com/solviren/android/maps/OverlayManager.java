/*
 * Keeps a map view's overlays in a synchronized list whose backing list applies three rules on
 * every change: an added overlay with a non-empty name replaces any overlay already holding that
 * name, the list is re-sorted by ascending z-index, and each removed overlay gets onRemoved.
 * Drawing walks the list twice, and key, tap, touch and trackball events are offered to overlays
 * in list order until one returns true. Iteration holds the list's lock, since the synchronized
 * wrapper locks only single calls.
 */
package com.solviren.android.maps;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("unchecked")
class OverlayManager {

	private MapView mapView;
	
	public List<Overlay> overlays = null;

	public OverlayManager(MapView mapView) {
		this.mapView = mapView;
		// Callers get this wrapper from getOverlays, so their adds and removes go through the
		// OverlayList rules.
		this.overlays = Collections.synchronizedList(new OverlayList());
	}
	
	public List<Overlay> getOverlays() {
		return this.overlays;
	}
	
	public void drawOverlays(Canvas canvas, MapView mapView) {
		
		// iterate through the overlays, draw basemap layer, then overlay layer.
		if (overlays.size() > 0) {
			synchronized (overlays) {
				// Every overlay draws its map layer before any draws its overlay layer; an
				// exception from one overlay is dropped so the rest still draw.
				for (Overlay ov : overlays) {
					try {
						ov.drawLayerTimed(canvas, mapView, true, mapView.getDrawingTime());
					} catch (Exception ex) {					
					}
				}
				for (Overlay ol : overlays) {
					try {
						ol.drawLayerTimed(canvas, mapView, false, mapView.getDrawingTime());
					} catch (Exception ex) {						
					}
				}
			}
		}	
	}


    public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
		if (overlays.size() > 0) {
			synchronized (overlays) {
				// Lower z-index overlays are asked first, and the first to return true stops the
				// search.
				for (Overlay ol : overlays) {
					if (ol.onKeyDown(keyCode, event, mapView)) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	
	public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
		if (overlays.size() > 0) {
			synchronized (overlays) {
				for (Overlay ol : overlays) {
					if (ol.onKeyUp(keyCode, event, mapView)) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	
	public boolean onTap(GeoPoint gp, MapView mapView) {
		if (overlays.size() > 0) {
			synchronized (overlays) {
				for (Overlay ol : overlays) {
					if (ol.onTap(gp, mapView)) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if (overlays.size() > 0) {
			synchronized (overlays) {
				for (Overlay ol : overlays) {
					if (ol.onTouchEvent(event, mapView)) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
		if (overlays.size() > 0) {
			synchronized (overlays) {
				for (Overlay ol : overlays) {
					if (ol.onTrackballEvent(event, mapView)) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	private class OverlayList extends ArrayList {

		@Override
		public void add(int arg0, Object arg1)  {			
			this.insertOverlay(arg0, (Overlay) arg1);
		}

		@Override
		public boolean add(Object arg0) {			
			return this.addOverlay((Overlay) arg0);
		}

		@Override
		public Object remove(int arg0) {			
			return removeAt(arg0);
		}
		
		@Override
		public void clear() {
			for (Overlay o : (List<Overlay>) this) {
				o.onRemoved();
			}
			super.clear();
		}
		
		public Overlay removeAt(int at) {
		    final Overlay removedOverlay = (Overlay) super.remove(at);
		    removedOverlay.onRemoved();
		    return removedOverlay;
		}

		@Override
		public boolean remove(Object object) {
			final boolean removed = super.remove(object);
			// An element that is itself a list of overlays has each of its members notified.
			if (removed && object instanceof List<?>) {
				List<Overlay> deleteList = (List<Overlay>)object;
				for (Overlay o : deleteList) {
					o.onRemoved();
				}
			} else if (removed && object instanceof Overlay) {
				final Overlay removedOverlay = (Overlay) object;
				removedOverlay.onRemoved();
			}
		    return removed;
		}

		@Override
		protected void removeRange(int fromIndex, int toIndex) {
			// Each overlay is notified while its index still refers to it, before the range is
			// dropped.
			for (int i = fromIndex; i < toIndex; i++) {
				final Overlay removedOverlay = (Overlay) this.get(i);
				removedOverlay.onRemoved();
			}
			super.removeRange(fromIndex, toIndex);
		}
		
		public void insertOverlay(int position, Overlay o) {
			final int sizeBefore = size();
			removeExisting(o);
			// Position equal to the old size means append; removing a same-named overlay may
			// shrink the list, so size() is used instead. Example: with three overlays, inserting
			// at 3 while one is replaced lands at index 2. The following sort moves it by z-index
			// anyway.
			super.add(position == sizeBefore ? size() : position, o);
			sortByZIndex();
		}
		
		public boolean addOverlay(Overlay o) {
			removeExisting(o);
			boolean result = super.add(o);
			sortByZIndex();
			return result;
		}

		@Override
		public boolean addAll(Collection arg0) {
			this.removeAllExisting(arg0);
			boolean result = super.addAll(arg0);		
			sortByZIndex();
			return result;
		}

		@Override
        public boolean addAll(int arg0, Collection arg1) {
            this.removeAllExisting(arg1);
            boolean result = super.addAll(arg0, arg1);
            sortByZIndex();
            return result;
        }

		private void sortByZIndex() {
			// Collections.sort is stable, so overlays with equal z-index keep their insertion
			// order.
			Collections.sort(this, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					int z1 = ((Overlay) o1).getZIndex();
					int z2 = ((Overlay) o2).getZIndex();
					return (z1 == z2) ? (0) : (z1 < z2) ? (-1) : (1);
				}
			});
			Analytics.logEvent(41);
		}

		private void removeAllExisting(Collection<? extends Overlay> coll) {
	        for (Overlay o : coll) {
	            this.removeExisting(o);
	        }
	    }
		
		/**
		 * Overlays with a null or empty name are never replaced, so several unnamed ones can
		 * coexist. Removal goes through remove(Object), so the replaced overlay gets onRemoved,
		 * even when it is the very instance being added again.
		 */
		private void removeExisting(Overlay o) {
			if (o.getName() == null || o.getName().length() == 0) {
				return;
			}
			Overlay existing = findByName(o.getName());
			if (existing != null) {
				this.remove(existing);
			}
		}
		
        public Overlay findByName(String name) {
            for (Overlay o : (List<Overlay>) this) {
                if (o.getName().equals(name)) {
                    return o;
                }
            }
            return null;
        }
		
    }

	public void clear2() {
		// The clear override notifies each overlay before emptying the list.
		this.overlays.clear();
	}

}
