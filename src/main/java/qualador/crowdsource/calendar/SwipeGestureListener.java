/*
 * Turns horizontal flings on the calendar grid into month changes on the given CalendarActivity:
 * leftward swipes go forward and rightward swipes go back.
 */
package qualador.crowdsource.calendar;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CalendarActivity activity;


    SwipeGestureListener(CalendarActivity activity) {
	this.activity = activity;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	   final int SWIPE_MIN_DISTANCE = 120;
	    boolean result=true;
        // The distance is start x minus end x in pixels. Moving from 400 to 250 gives 150, which
        // is over 120, so the next month shows. Smaller moves return false.
        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
        	activity.showNextMonth(0);
        } else if (e1.getX() - e2.getX() < -SWIPE_MIN_DISTANCE) {
        	activity.showPrevMonth(0);
        }else{
        	result=false;
        }

        return result;
    }
}
