/*
 * Tracks a TextView's text size and measures how wide a string renders in it, padding included.
 * The view is transient, so after deserialization only textSize remains, and setTextView must be
 * called before any method that uses the view.
 */
package library.main.general;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.io.Serializable;

import lanmevio.main.drawing.ImageDPI;

public class TextViewFormat implements Serializable{
	private float textSize;
	private transient TextView t;
	
   	public TextViewFormat(Context context){
   		
   		t=new TextView(context);
   		
   		textSize=t.getTextSize();
   		
   	}
   	
   	public TextViewFormat(TextView textView){
   		
   		t=textView;
   		
   		textSize=t.getTextSize();
   		
   	}
   	
   	public void setTextView(TextView textView){
   		
   		t=textView;
   		
   		textSize=t.getTextSize();
   		
   	}
   	
   	/**
   	 * Takes the pixel width from the view's paint and adds the left and right padding, each passed
   	 * through ImageDPI.convertDPToPix with a fresh DisplayMetrics.
   	 */
   	public double getMeasureTextFontSize(String textString){
   		double a=0;
   		a=t.getPaint().measureText(textString);
  

		DisplayMetrics screenSize = new DisplayMetrics();
		ImageDPI imageDPI;

		imageDPI=ImageDPI.getInstance(screenSize);
		
		imageDPI=ImageDPI.getInstance(screenSize);
		a+=imageDPI.convertDPToPix(t.getPaddingLeft());
		a+=imageDPI.convertDPToPix(t.getPaddingRight());			
   		
		
		return a;
   		
   	}
   	
   	/**
   	 * Stores the size as passed, which TextView.setTextSize reads as scaled pixels, while the
   	 * constructors store the pixel value from getTextSize.
   	 */
   	public void setTextSize(float size){
   		
   		textSize=size;
   		t.setTextSize(size);
   		
   	}
   	
   	public float getTextSize(){
   		
   		return textSize;
   		
   	}

}
