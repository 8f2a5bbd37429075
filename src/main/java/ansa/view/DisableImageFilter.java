package ansa.view;

import java.awt.image.RGBImageFilter;

/*
 *  per rendere l'immagine di etichetta non attiva (disable) 
 *  si 'trasforma' l'immagine rendendo trasparenti i pixel alternati a scacchiera.
 *
 * (img row, img col) => alpha
 * Applico @ e -
 * (0,0) => @
 * (0,1) => -
 * (0,2) => @
 * (1,0) => -
 * (1,1) => @
 * (2,0) =>  @
 * (2,1) =>  -
 * 0-0 = 0
 * 0-1 = 1
 * 1-0 = 1
 * 1-1 = 0
 * 2-0 = 0
 * 2-1 = 1
 */
class DisableImageFilter extends RGBImageFilter 
{
	public DisableImageFilter() {
			super();
			// Set to false so filterRGB gets real pixel coordinates for each pixel, rather than
			// one call per palette entry.
			canFilterIndexColorModel = false;
	}
		
	public int filterRGB(int x, int y, int rgb)
	{
		// Pixels where exactly one of x and y is odd lose their alpha, leaving a transparent
		// checkerboard.
		if ((x%2 ^ y%2) == 1) /*0-1 | 1-0, alpha azzerato*/
			return rgb & 0xFFFFFF;
		else
			return rgb;
	}

}
