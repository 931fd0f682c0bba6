/*
 * Keeps the sprite box, two border bars that fill the space left around the scaled scene, and a
 * debug label for frame rate and sprite counts. update draws the box, then the bars, then the
 * label when IVal.DEBUG is set; initBar needs IVal scene offsets and sizes to be set first.
 */
package meltera.rt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

public class IGMain {
	
	public IBox sb = new IBox();

	
	public ISprite SFPS;
	
	public void init(){
		initBar();
	}
	
	public ISprite bar1,bar2;
	

	
	public void update(GL10 gl) {
		sb.update(gl);
		
		if(bar1!=null||bar2!=null){
			bar1.update(gl);
			bar2.update(gl);
		}
		
		if(IVal.DEBUG){
			drawFPS(gl);
			SFPS.draw(gl);

		}
	}
	
	public void initBar(){
		if(bar1!=null&&bar2!=null)return;
		int w,h;
		// A positive SceneDX puts the bars on the left and right, each the scaled offset plus 3
		// pixels wide; for example, SceneDX 40 and SZoomX 1.5 give w = 63. Otherwise they go above
		// and below.
		if(IVal.SceneDX>0){
			w=(int)(IVal.SceneDX*IVal.SZoomX)+3;
			h=IVal.GHeight;
		}else{
			w=IVal.GWidth;
			h=(int)(IVal.SceneDY*IVal.SZoomY);
		}
		
		// With no margin, the bars are not created and update skips them.
		if(w==0||h==0)return;
		
		Canvas canvas = null;
		Paint paint=null;
		Bitmap bmp=null;
		Bitmap[] back=null;
		
		if(IVal.BackTesturePath!=null){
			back=new Bitmap[2];
			if(IVal.SceneDX>0){
				back[0]=IBitmap.ABitmap(IVal.BackTesturePath+"-"+2+".png");
				back[1]=IBitmap.ABitmap(IVal.BackTesturePath+"-"+3+".png");
			}else{
				back[0]=IBitmap.ABitmap(IVal.BackTesturePath+"-"+0+".png");
				back[1]=IBitmap.ABitmap(IVal.BackTesturePath+"-"+1+".png");
			}
		}else{
			// Without a texture, one black 1x1 pixel is later stretched through zoomX and zoomY to
			// w by h.
			bmp = IBitmap.CBitmap(1, 1);
			canvas = new Canvas(bmp);
			paint = new Paint();
			paint.setColor(Color.argb(255,0, 0, 0));
			canvas.drawRect(new Rect(0, 0, 1, 1), paint);
		}
		
		
		if(IVal.BackTesturePath!=null){
			bar1 = new ISprite(w,h,IColor.Transparent());
			bar2 = new ISprite(w,h,IColor.Transparent());
			if(IVal.SceneDX>0){
				// Each texture is aligned to the edge that touches the scene.
				bar1.drawBitmap(back[0],w-back[0].getWidth(), 0,true);
				bar2.drawBitmap(back[1], 0, 0,true);
			}else{
				bar1.drawBitmap(back[0],0, h-back[0].getHeight(),true);
				bar2.drawBitmap(back[1], 0, 0,true);
			}
		}else{
			bar1=new ISprite(bmp);
			bar2=new ISprite(bmp);
			bar1.zoomX = w;
			bar1.zoomY = h;
			
			bar2.zoomX = w;
			bar2.zoomY = h;
		}
		
		
		// Each bar sits just outside the game area, one on each side.
		if(IVal.SceneDX>0){
			bar1.x=-w;
			bar2.x=IVal.GWidth;
		}else{
			bar1.y=-h;
			bar2.y=IVal.GHeight;
		}
		
		
		bar1.mustShow=true;
		bar2.mustShow=true;
		
		bar1.disposeMin();
		bar2.disposeMin();

	}
	
	public int FPS;
	
	public int timeUpdate=30;
	
	
	public void drawFPS(GL10 gl){
		timeUpdate++;
		
		// The label is redrawn only every 30 frames; since the count starts at 30, the first call
		// draws it at once.
		if(timeUpdate>=30){
			
			
			if(SFPS==null){
				SFPS = new ISprite(IBitmap.CBitmap(400,50));
				SFPS.y = IVal.GHeight+IVal.GameDY-30;
				SFPS.setZ(999999999);
				
				SFPS.disposeMin();
			}
			
			SFPS.clearBitmap();
			SFPS.drawText("\\s[18]\\c[255,255,255]FPS:\\c[255,0,0]"+FPS+"\\c[255,255,255]  Sprite:\\c[255,0,0]"+sb.getActivitySize()+"/"+sb.GetSize(), 0, 0, 2,IColor.Black(), false,0);
			timeUpdate=0;
		}
		
	}
	
	
	
}
