/*
 * Turns raw touch events on a MapView into map actions: pinch zoom, two-finger tap zoom-out,
 * double-tap zoom-in, scroll, fling, long press and single tap. onTouchEvent first offers each
 * event to MultiTouchHandler, which reads pointer data through reflection and passes the points to
 * its listeners in order. Only events it does not consume reach the platform GestureDetector and
 * SimpleGestureCallback. Map-level notifications go out through EventDispatcher as numeric codes.
 * The pointersActive and pointersDown flags, read through isActive, let the single-pointer
 * callbacks stand aside while a multi-pointer gesture runs.
 */
package com.solviren.android.maps;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Handles touch events and dispatches callbacks appropriately.
 */
class TouchHandler
{
    public class MultiTouchHandler
    {
        boolean pointersActive = false;
        boolean pointersDown = false;
        boolean enabled = true;
        private int pointerDownAction=0;
        private int pointerUpAction=0;
        /**
         * The default mask keeps the low 16 bits of the action. When the ACTION_MASK constant can
         * be read, it replaces this default.
         */
        protected int actionMask=65535;
        
        ArrayList<GestureListener> listeners = new ArrayList<GestureListener>();
        
        public MultiTouchHandler(){
            enabled = supportsMultiTouch();
            //if the device supports multi-touch, set the pointerDown action. Otherwise
            //zero works fine
            if(enabled){
                // If any lookup fails, the exception is swallowed. The fields read so far keep
                // their values and the rest stay at their defaults.
                try{
                    Field field = MotionEvent.class.getField("ACTION_POINTER_DOWN");
                    pointerDownAction = field.getInt(null);
                    field = MotionEvent.class.getField("ACTION_POINTER_UP");
                    pointerUpAction = field.getInt(null);
                    field = MotionEvent.class.getField("ACTION_MASK");
                    actionMask = field.getInt(null);
                }catch(Exception e){}
            }
        }
        
        public void addListener(GestureListener gestureListener){
            listeners.add(gestureListener);
        }
        
        public void clearListeners(){
            listeners.clear();
        }
        
        public  boolean isActive(){
            return pointersActive || pointersDown;
        }
        
        /**
         * A null parameter array looks up a method that takes no arguments.
         */
        private boolean hasMethod(Class clas, String methodName, Class[] params){
            try{
                clas.getMethod(methodName, params);
                return true;
            }catch(Exception e){
                return false;
            }
        }
        
        /**
         * Multi-touch counts as supported only if all three pointer-aware MotionEvent methods
         * exist.
         */
        private boolean supportsMultiTouch(){
            boolean b1 = hasMethod(MotionEvent.class, "getPointerCount", null);
            boolean b2 = hasMethod(MotionEvent.class, "getX", new Class[]{int.class});
            boolean b3 = hasMethod(MotionEvent.class, "getY", new Class[]{int.class});
            return b1 && b2 && b3;
        }
        
        /**
         * The method is resolved on the runtime class of obj, and any reflection failure
         * propagates to handleEvent's catch.
         */
        public Object invokeMethod(Object obj, String methodName, Class[] params, Object[] args) throws Exception{
            Method method = obj.getClass().getMethod(methodName,  params);
            return method.invoke(obj, args);
        }
        
        private float getPointerX(MotionEvent event, int pointerIndex) throws Exception{
            return (Float)invokeMethod(event, "getX", new Class[]{int.class}, new Object[]{pointerIndex});
        }
        
        private float getPointerY(MotionEvent event, int pointerIndex) throws Exception{
            return (Float)invokeMethod(event, "getY", new Class[]{int.class}, new Object[]{pointerIndex});
        }
        
        private int getPointerCount(MotionEvent event) throws Exception{
            return (Integer)invokeMethod(event, "getPointerCount", null, null);
        }
        
        public int getPointerDownAction(){
            return pointerDownAction;
        }
        
        public int getActionMask(){
            return actionMask;
        }
        
        /**
        *Handles a MotionEvent from a multi-touch enabled device.
        *Distributes the constituent points to any listeners.
        * This method uses reflection to access the multi-touch API.
        *@param event - the MotionEvent being processed
        */
       public boolean handleEvent(MotionEvent event){
           if(!enabled)
               return false;
           try {
               // Masking removes the pointer-index bits, so pointer down and pointer up compare
               // equal for any finger.
               int action = event.getAction() & actionMask;
               // A fresh ACTION_DOWN clears pointersDown so a new gesture does not inherit the
               // previous one's state; pointersActive is cleared only on pointer up.
               if(action==MotionEvent.ACTION_DOWN)
                   pointersDown=false;
               // A single pointer returns false, so the event falls through to the
               // GestureDetector.
               if(getPointerCount(event) <= 1){
                   return false;
               }else{
                   pointersActive = true;
                   pointersDown=true;
               }
               
               PointF[] points = new PointF[getPointerCount(event)];
               for(int i=0;i<getPointerCount(event);i++){
                   points[i] = new PointF();
                   points[i].x = getPointerX(event, i);
                   points[i].y = getPointerY(event, i);
               }
               
               // Pointer-down and move events go to the listeners in order until one returns true.
               // Pointer-up events reach every listener, and their return values are ignored. Any
               // other action is still reported as consumed.
               if (action== pointerDownAction || action == MotionEvent.ACTION_MOVE){
                   for(GestureListener gl : listeners){
                       if(gl.handleTouch(event,this, points))
                           break;
                   }
               }else if(action==pointerUpAction){
                   for(GestureListener gl : listeners)
                       gl.handleTouchEnd(event,this, points);
                   pointersActive = false;
               }
           }catch(Exception e){
               Log.d("com.solviren.android.maps.toucheventhandler", "Exception thrown while handling multitouch", e);
               return false;
           }
           return true;
       }
    }
    
    public interface GestureListener{
    	/**
    	 * Handles the incoming MotionEvent and constituent points
    	 * @param event
    	 * @param handler
    	 * @param points
    	 * @return true to stop further processing, false otherwise
    	 */
        public boolean handleTouch(MotionEvent event,MultiTouchHandler handler, PointF[] points);
        public boolean handleTouchEnd(MotionEvent event, MultiTouchHandler handler, PointF[] points);
    }
    
    public abstract class GestureHandler implements GestureListener{
        
        public GestureHandler(MapView mapView){}
        
        /**
         * Reuses the existing PointF objects. For example, a list of 3 synced to 2 points copies
         * into the first two and removes index 2, while a list of 0 synced to 2 first adds two.
         */
        protected void syncPoints(ArrayList<PointF> points, PointF[] syncPoints){
            for(int i=points.size();i<syncPoints.length;i++){
                points.add(new PointF());
            }
            for(int i=0;i<syncPoints.length;i++){
                points.get(i).x = syncPoints[i].x;
                points.get(i).y = syncPoints[i].y;
            }
            for(int j=points.size()-1;j>= syncPoints.length;j--){
                points.remove(j);
            }
        }
        
        /**
         * Returns the middle of the points' bounding box, e.g. (100,200) and (300,50) give left
         * 100, right 300, bottom 50, top 200, so the center is (200,125). An empty list gives
         * (0,0).
         */
        public PointF getCenter(ArrayList<PointF> points){
            float right=0.0f,left=0.0f,top=0.0f,bottom=0.0f;
            for(PointF point : points){
                if(left > point.x || left==0.0f)
                    left = point.x;
                if(right < point.x || right == 0.0f)
                    right = point.x;
                if(bottom > point.y || bottom==0.0f)
                    bottom= point.y;
                if(top < point.y || top==0.0f)
                    top = point.y;
            }
            return new PointF((left+right)/2,(top+bottom)/2);
        }
    }
    
    public class PinchZoomHandler extends GestureHandler{
        
        
        
        /**
         * An empty list means no pinch is in progress; the first handleTouch call fills it and
         * later calls update it.
         */
        ArrayList<PointF> points = new ArrayList<PointF>();
        PointF center = null;
        private MapView mapView;
        /**
         * scale is the running product of distance ratios, and lastScale is the last value that
         * mapped to a valid zoom level.
         */
        private float scale=1.0f,lastScale=1.0f;
        private boolean zoomPending=false;
        
        public PinchZoomHandler(MapView mapView) {
            super(mapView);
            this.mapView = mapView;
        }
        
        @Override
        public boolean handleTouchEnd(MotionEvent event, MultiTouchHandler handler, PointF[] touchPoints){
            // Clearing the points makes the next handleTouch call start a new pinch.
            points.clear();
            if(zoomPending){
                int curZoom = mapView.getZoomLevel();;
                int zoom = (int)Math.round(curZoom + (MercatorMath.zoomDelta(scale)));
                // Animates from the current level to the rounded target, around the center fixed
                // at the start of the pinch.
                mapView.getController().getAnimator().animateZoom(curZoom, zoom, scale, new Point((int)center.x,(int) center.y),true);
                zoomPending=false;
            }
           // Both scale values are reset even when no zoom was pending, so the next pinch starts
           // from 1.0 before scaleFactor is applied.
           scale = 1.0f;
           lastScale = 1.0f;
            return true;
        }

        @Override
        public boolean handleTouch(MotionEvent event, MultiTouchHandler handler, PointF[] touchPoints) {
            
            // Only the first two pointers are used; handleEvent calls this only when at least two
            // are down.
            if(points.size()!=0){ //already received the first two points, so the zoom has started
                if ((event.getAction() & handler.getActionMask()) == MotionEvent.ACTION_MOVE) {
                    float dist = MercatorMath.distance(points.get(0), points.get(1));
                    float newDist =  MercatorMath.distance(touchPoints[0],touchPoints[1]);
                    // Example: the pointers move from 100 px apart to 150 px apart, so scale is
                    // multiplied by 1.5.
                    scale *= newDist/dist; //calculate a scale factor based on scaling
                    MapView mv = mapView;
                    int curZoom = mv.getZoomLevel();
                    int zoom = (int)Math.round(curZoom + (MercatorMath.zoomDelta(scale)));
                    // A scale whose rounded level is invalid is rolled back to lastScale, so the
                    // map stops at the zoom bounds.
                    if(mv.isValidZoomLevel(zoom)){
                        if(!zoomPending){
                            // Sends event 11 once per pinch, on the first accepted move.
                            logTouchEnd();
                            zoomPending=true;
                        }
                        mv.setScale(scale,scale,center.x,center.y);
                        mv.invalidate();
                        lastScale = scale;
                    }else{
                        scale = lastScale;
                    }
                    // The points are stored after every move, so the next ratio compares with this
                    // event and not with the start.
                    syncPoints(points,touchPoints);
                }
            }else{
                syncPoints(points,touchPoints);
                // At this point scale is 1.0 after the last reset, so it becomes the view's
                // current scaleFactor.
                scale = mapView.scaleFactor * scale;
                lastScale = scale;
                // The zoom center stays fixed at the first two-pointer position for the whole
                // pinch.
                center = this.getCenter(points);
            }
            return true;
        }
    }
    
    
    public class TwoFingerTapHandler extends GestureHandler{
        private MapView mapView;
        private boolean tapPending=false;
        /**
         * -1 means no two-finger tap has been recorded.
         */
        private long lastTapTime=-1;
        public TwoFingerTapHandler(MapView mapView) {
            super(mapView);
            this.mapView= mapView;
        }

        @Override
        public boolean handleTouch(MotionEvent event, MultiTouchHandler handler, PointF[] points) {
            int action = event.getAction() & handler.getActionMask();
            // Movement cancels a tap in progress, so a pinch is not taken as a tap.
            if(action==MotionEvent.ACTION_MOVE){
                lastTapTime=-1;
                return false;
            }
            if(action==handler.getPointerDownAction()){
                if(lastTapTime==-1){
                    lastTapTime=System.currentTimeMillis();
                    return false;
                }else if(System.currentTimeMillis() - lastTapTime < 1000 && points.length==2 ){
                    ArrayList <PointF> list= new ArrayList <PointF>();
                    syncPoints(list,points);
                    PointF pt = getCenter(list);
                    mapView.getController().zoomOutAt((int)pt.x, (int)pt.y);
                }
                lastTapTime=System.currentTimeMillis();
            }
            // Always returns false, so PinchZoomHandler still receives the same event.
            return false;
        }
        
        public boolean isDoubleTapWindow(){
            // With lastTapTime at -1 the difference is large, so this is false until a tap is
            // recorded.
            return System.currentTimeMillis() - lastTapTime < 1000;
        }

       
        @Override
        public boolean handleTouchEnd(MotionEvent event, MultiTouchHandler handler,PointF[] touchPoints) {
            return false;
        }
        
    }

    static final int STATE_IDLE = 0;
    private MapView mapView;
    private GestureDetector gestureDetector;
    private boolean scrolling = false;
    private MultiTouchHandler multiTouchHandler;
    private boolean multiTouchActive=false;
    /**
     * Held as a field because onDoubleTap reads its tap window.
     */
    TwoFingerTapHandler tapHandler=null;
    public TouchHandler(MapView mapController) {
        this.mapView = mapController;
        multiTouchHandler = new MultiTouchHandler();
        gestureDetector = new GestureDetector(new SimpleGestureCallback());
        tapHandler = new TwoFingerTapHandler(mapView);
        initHandlers();
    }
    
    /**
     * The tap handler is added first. PinchZoomHandler's handleTouch always returns true and stops
     * the loop, so anything after it would never see pointer events.
     */
    protected void initHandlers(){
        multiTouchHandler.clearListeners();
        multiTouchHandler.addListener(tapHandler);
        multiTouchHandler.addListener(new PinchZoomHandler(mapView));
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Events consumed by the multi-touch path never reach the GestureDetector.
        if(multiTouchHandler.handleEvent(event))
            return true;
        // Lifting the last finger ends a scroll in progress with event 23.
        if ((event.getAction() & multiTouchHandler.getActionMask()) == MotionEvent.ACTION_UP) {
            if (scrolling) {
                // scroll ended
                EventDispatcher.sendEvent(23);
                scrolling = false;
            }
            multiTouchActive=false;
        }

        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }

        return false;
    }

    public void release() {

    }

    protected void logTouchEnd()
    {
        EventDispatcher.sendEvent(11);
    }

    private class SimpleGestureCallback extends GestureDetector.SimpleOnGestureListener {

    	@Override
        public void onLongPress(MotionEvent e){
    		// Long presses are ignored while a multi-pointer gesture is active.
    		if(multiTouchHandler.isActive()){
                return;
            }
    	    Message msg = Message.obtain();
			// long press
			msg.what = 4;
			// obtain(e) copies the event, so the message holds its own instance after the detector
			// moves on.
			msg.getData().putParcelable("data", MotionEvent.obtain(e));
			EventDispatcher.sendMessage(msg);
			super.onLongPress(e);
        }
    	
        @Override
        public boolean onDown(MotionEvent evt) {
            // Any touch stops a running map animation. Returning true marks the down as handled so
            // the detector goes on to report scrolls, flings and taps.
            mapView.getController().stopAnimation();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e){
            // Zoom-in is skipped within 1000 ms of a two-finger tap, so the two gestures do not
            // both fire. The event is consumed either way.
            if(!tapHandler.isDoubleTapWindow()){
                mapView.getController().zoomInAt((int) e.getX(),(int) e.getY());
                return true;
            }
            return true;
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e, float distanceX, float distanceY) {
            // The scroll event is passed through the multi-touch handler again, so a second
            // pointer during the scroll switches over to pinch handling.
            multiTouchHandler.handleEvent(e);
            if(multiTouchHandler.isActive()){
                return true;
            }
            Projection projection = mapView.getProjection();
            // distanceX and distanceY are the previous position minus the current one, so adding
            // them moves the center against the finger and the map follows it.
            int screenX = mapView.centerPixel.x + (int) distanceX;
            int screenY = mapView.centerPixel.y + (int) distanceY;

            mapView.center = projection.screenToGeo(screenX, screenY);

            mapView.invalidate();
            if (!scrolling) {
                // scroll started
                EventDispatcher.sendEvent(21);
                scrolling = true;
            } else {
                // scroll continued
                EventDispatcher.sendEvent(22);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            if(multiTouchHandler.isActive())
                return false;
            Point center = new Point((int) event1.getX(), (int) event1.getY());
            // The fling starts from the screen position where the gesture began.
            mapView.getController().getAnimator().animateFling(center, velocityX, velocityY);

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            IGeoPoint point = mapView.getProjection().screenToGeo((int) event.getX(), (int) event.getY());

            // Sends event 3 only when the map view does not handle the tap, and then reports the
            // tap as not consumed.
            if (!mapView.onTap(point)) {
                // tap not handled by the map view
                EventDispatcher.sendEvent(3);
                return false;
            } else {
                return true;
            }
        }
    }
}
