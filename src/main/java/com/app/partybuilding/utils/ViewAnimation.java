package com.app.partybuilding.utils;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import com.app.partybuilding.R;

/**
 * Resizes a view's layout params by dx/dy over the duration and can cross-fade two other views. It
 * is also a Runnable so that start can delay itself with postDelayed.
 */
public class ViewAnimation extends  Animation implements  Runnable {
	
	public static final int RELATIVE_SUBSTRACTION = 0;
	public static final int RELATIVE_ADDITION = 2 ;
	private View view  ;
	private  View visiable;
	private  View inVisiable;
	private int endHeight = 0 ;
	private int endWidth = 0 ;
	private int mDy = 0;
	private int mDx = 0  ;
	private int dxType = RELATIVE_SUBSTRACTION;
	private int dyType = RELATIVE_SUBSTRACTION;
	private OnAnimationRunningListener mListener;
	private long mStartOffset;  
	private  static final int INVALID = -1;

	
	
	
	
	
	/**
	 * @param duration
	 */
	public ViewAnimation( int duration) {
		super();
		setDuration(duration);
		dxType = RELATIVE_SUBSTRACTION ;
		dyType = RELATIVE_SUBSTRACTION ;
	}
	//-----------------------------------------------------------------------------------------------------------------------//
	/** 
	 * @param duration
	 * @param x
	 * @param y 
	 */
	public ViewAnimation( int duration , int  x ,int y) {
		super();		
		mDy = y;
		mDx = x  ;
		dxType = RELATIVE_SUBSTRACTION ;
		dyType = RELATIVE_SUBSTRACTION ;
		setDuration(duration);
	}
	//-----------------------------------------------------------------------------------------------------------------------//
	/**
	 * 
	 * @param dxType dx and dy is relative like 
	 * 
	 * dxType  =  RELATIVE_ADDITION and then the animation view's width will be origin width add dx 
	 *  
	 * @param duration
	 * @param dx
	 * @param dy
	 */
	public ViewAnimation( int duration , int dx ,int dxType, int dy , int dyType) {
		super();
		mDy = dy;
		mDx = dx  ;
		this.dxType = dxType ;
		this.dyType = dyType ;
		setDuration(duration);
	}
	
	


	//-----------------------------------------------------------------------------------------------------------------------//
	 public static int getAnimationResource(int gravity, boolean in) {
	        // Only Gravity.BOTTOM has slide resources; any other gravity returns INVALID.
	        switch (gravity) {      
	            case Gravity.BOTTOM:
	                return in ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
	            default:
	                return INVALID;
	        }
	    }
	 	//-----------------------------------------------------------------------------------------------------------------------//
	 
	    public View getVisiable() {
			return visiable;
		}
		public void setVisiable(View visiable) {
			this.visiable = visiable;
		}
		public View getInVisiable() {
			return inVisiable;
		}
		public void setInVisiable(View inVisiable) {
			this.inVisiable = inVisiable;
		}
	 
	 //-----------------------------------------------------------------------------------------------------------------------//
		
	@Override
	protected void ensureInterpolator() {
		// The default curve runs from 1 down to 0 (input 0.5 gives 0.25). So the size starts at
		// end minus delta with addition, end plus delta otherwise, and settles on the end value.
		if ( getInterpolator() == null) {
			setInterpolator(new Interpolator() {
				
				@Override
				public float getInterpolation(float input) {
					return (1-input)*(1-input);
				}
			});
		}
	}
	
	//-----------------------------------------------------------------------------------------------------------------------//
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
				// The view must have been set through start; calling view.startAnimation directly
				// leaves it null here.
				ViewGroup.LayoutParams params = view.getLayoutParams();
				 params.height = endHeight+((int) ((dyType == RELATIVE_ADDITION ? -mDy : mDy)*interpolatedTime));
				 params.width = endWidth +((int) ((dxType == RELATIVE_ADDITION ? -mDx : mDx)* interpolatedTime));			
		    // View.setAlpha exists only from API 11, so older devices skip the fade.
		    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				 if (visiable != null) {
					visiable.setAlpha(interpolatedTime);
				}			
				if (inVisiable != null) {
					inVisiable.setAlpha(1-interpolatedTime);
				}
			}
			view.setLayoutParams(params);
			if (mListener!= null) {
				mListener.onAnimationRunning(interpolatedTime);
			}
			
			// The int cast truncates. Once delta times progress drops below 1, the size equals the
			// end and the animation is cancelled. Zero deltas cancel on the first frame.
			if (params.height == endHeight && params.width == endWidth) {
				  cancel();
			}
	}
	 
	 /**
     * Set the delay before the animation is started, in ms.
     *
     * @param startOffset The new start offset, in ms
     */
    @Override
    public void setStartOffset(long startOffset) {
        // Kept here and not passed to the base class; start applies the delay itself with
        // postDelayed.
        mStartOffset = startOffset;
    }
 
    @Override
    public long getStartOffset(){
        return mStartOffset; 
    }	
	
	
	
	//-----------------------------------------------------------------------------------------------------------------------//
	
	
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Runs when the animation starts, so the targets use the view's size at that moment.
		// Height 300 and dy 100 give an end of 200 with subtraction and 400 with addition.
		endHeight = resolveSize(dyType,mDy, height);
		endWidth = resolveSize(dxType, mDx, width);
	}
	
	protected  int resolveSize(int type, int value, int size) {
        switch (type) {
        case RELATIVE_ADDITION:
            return size + value;
        default:
            // Any type other than RELATIVE_ADDITION subtracts, clamped so that a size never goes
            // below 0.
            return Math.max(0, size - value);
       }         
	}
	//-----------------------------------------------------------------------------------------------------------------------//
	public void start(View view,int dx,int dy) {
		start(view, dx, RELATIVE_SUBSTRACTION, dy, RELATIVE_SUBSTRACTION, 0); 
	}
	/**
	 * 
	 * @param view
	 * @param dx
	 * @param dy
	 * @param startOffset delay before starting, in milliseconds
	 */
	public void start(View view,int dx,int dy,long startOffset) {
		start(view, dx, RELATIVE_SUBSTRACTION, dy, RELATIVE_SUBSTRACTION, startOffset); 
	}
	//-----------------------------------------------------------------------------------------------------------------------//
	/**
	 * 
	 * @param view
	 */
	public void start(View view){
		
		this.view = view;
		
		view.startAnimation(this);		
	}
	/**
	 * 
	 * @param view
	 * @param dx
	 * @param dxType
	 * @param dy
	 * @param dyType
	 * @param startOffset -- > 0  means start with later ,  ==  0 mean start as you may  ;
	 */
	public void start(View view,int dx,int dxType,int dy,int dyType,long startOffset){
		this.view = view;
		
		mDy = dy;
		mDx = dx  ;
		this.dxType = dxType ;
		this.dyType = dyType ;		
		// Zero or negative keeps the offset stored earlier, so a previous delay still applies.
		if (startOffset >0){
			setStartOffset(startOffset);
		}
		long offset = getStartOffset();
		
		if (getStartOffset() >0){
			view.postDelayed(this, offset); 
		}else{
			view.startAnimation(this);		
		}
	}
	
	
	//-----------------------------------------------------------------------------------------------------------------------//

	@Override
	public void run() {
		// Runs through postDelayed once the offset has elapsed.
		view.startAnimation(this);		
	}
	
	//-----------------------------------------------------------------------------------------------------------------------//
	 public void setOnAnimationRunningListener(OnAnimationRunningListener listener){
		 this.mListener = listener;
	 }
	
	 public OnAnimationRunningListener getOnAnimationRunningListener(){
		return this.mListener;
	 }
	 
	 /**
	  * set listener to listen animation's running state
	  *
	  */
	 public interface OnAnimationRunningListener{
		 /**
		  * 
		  * @param progress --- ofthe animation running 
		  */
		 void onAnimationRunning(float progress);
	 }
}
