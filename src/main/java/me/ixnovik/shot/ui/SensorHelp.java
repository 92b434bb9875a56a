/*
 * Wraps an OrientationEventListener as a process-wide singleton and turns raw device rotation in
 * degrees into one of four side constants, which it delivers to a single SensorListener.
 * getIntance builds the helper once, with the first context it is given. setListener enables the
 * sensor callbacks for a non-null listener and disables them for null. disable tears everything
 * down, including the static instance, so the next getIntance call builds a new helper.
 */
package me.ixnovik.shot.ui;

import android.content.Context;
import android.view.OrientationEventListener;

public class SensorHelp {
	
	public static final int Orien_Top = 270;
	
	public static final int Orien_Bottom = 90;
	
	public static final int Orien_Left = 180;
	
	public static final int Orien_Right = 0;

	private static SensorHelp sensorHelp;
	
	private Context context;
	
	private SensorListener listener;
	
	public static SensorHelp getIntance(Context context){
		// Later calls ignore their context argument until disable clears the instance.
		if(sensorHelp == null){
			sensorHelp = new SensorHelp(context);
		}
		return sensorHelp;
	}
	
	private SensorHelp(Context context){
		this.context = context;
		setSensorListener();
	}
	
	public void setListener(SensorListener listener){
		this.listener = listener;
		// After disable the event listener is null, so from then on setListener only stores the
		// listener.
		if(mScreenOrientationEventListener != null){
			if(listener == null){
				mScreenOrientationEventListener.disable();
			}else{
				mScreenOrientationEventListener.enable();
			}
		}
	}

	public void ennable(){
		mScreenOrientationEventListener.enable();
	}
	
	public void disable(){
		mScreenOrientationEventListener.disable();
		listener = null;
		mScreenOrientationEventListener = null;
		sensorHelp = null;
	}

	OrientationEventListener mScreenOrientationEventListener;

	public void setSensorListener(){
		mScreenOrientationEventListener = new OrientationEventListener(context) {
			@Override
			public void onOrientationChanged(int orientation) {
			if(listener!=null){
				// map device rotation degrees to screen sides
				if(70 <= orientation && orientation< 110){
					listener.onSensorChange(Orien_Left);
				}else if(160 <= orientation && orientation < 200){
					listener.onSensorChange(Orien_Bottom);
				}else if(250 <= orientation && orientation < 290){
					listener.onSensorChange(Orien_Right);
				}else if((340 <= orientation) || (20 > orientation && orientation >= 0)){
					listener.onSensorChange(Orien_Top);
				}
			}
			}
		};
	}
	
	public interface SensorListener{
		public void onSensorChange(int orientation);
	}
	
}
