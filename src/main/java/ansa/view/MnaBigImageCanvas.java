/*
 * Canvas that sizes itself to the image's width and height at construction and draws the image at
 * the top-left corner; paint goes through update, which draws without clearing first.
 */
package ansa.view;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

// canvas for displaying images
public class MnaBigImageCanvas extends Canvas {
    	Image parImage;
    	int w,h;
    	public MnaBigImageCanvas(Image image) {
      		parImage = image;
    	 	w=parImage.getWidth(this);
    		h=parImage.getHeight(this); 
		 	setSize(w, h);			
      	}      	
      	
    	public void paint(Graphics g) {
      		update(g);
    	}

    	public void update(Graphics g) {
      		g.drawImage(parImage,0,0, this);
    	}
  	}
